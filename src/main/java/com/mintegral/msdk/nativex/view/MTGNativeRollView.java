/*
 * Hosts a single RollingBCView child inside a LinearLayout and forwards listener, data, width and
 * touch calls to it, logging and timing each public entry with StartTimeStats and gating it on
 * DexBridge's SDK-enabled check. Public constructors log and fetch the tracker, then delegate to
 * private constructors that create and add the child only when the measurement starts, and finally
 * stop the measurement. Public setters return early when the SDK is disabled; otherwise they wrap
 * an apply method that talks to the child. The apply methods and handleTouchEvent use rollingView
 * directly, so they need construction to have created it.
 */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mintegral.msdk.base.utils.ScreenUtils;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

/**
 * 滚动广告代码块
 */
public class MTGNativeRollView extends LinearLayout {
	/**
	 * Holds the Context passed to addRollingView; it is set only when the child is created.
	 */
	private Context context;
	/**
	 * The child that receives data, listener, width and touches; it stays null if the enabled
	 * check fails during construction.
	 */
	private RollingBCView rollingView = null;
	/**
	 * Last non-null listener passed to applyFilpListening, which also hands it to rollingView.
	 */
	private NativeListener.FilpListener flipListener;

	/**
	 * Supplies a View to the child through setData.
	 */
	public interface ViewProvider {
		public View getView();
	}

	/**
	 * Reached from the three-argument public constructor; the child is built only if
	 * startMeasureIfSDKEnabled returns true.
	 */
	private MTGNativeRollView(Context context, AttributeSet attrs, int defStyle, StartTimeStats stats) {
		super(context, attrs, defStyle);
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
		if (DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
			addRollingView(context);
		}
	}

	/**
	 * This constructor and the defStyle one build the child view; the Context-only one reaches
	 * this one with null attrs.
	 */
	private MTGNativeRollView(Context context, AttributeSet attrs, StartTimeStats stats) {
		super(context, attrs);
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
		if (!DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
			return;
		}
		addRollingView(context);
	}

	/**
	 * Creates the child, adds it, and sizes it to 90% of ScreenUtils.getScreenWidth, truncated to
	 * int: a width of 1080 gives 972 pixels, with content height. Child clipping is turned off so
	 * the child may draw beyond this view's bounds.
	 */
	private void addRollingView(Context context) {
		this.context = context;
		rollingView = new RollingBCView(context);
		if(rollingView != null){
			addView(rollingView);
		}
		float scale = ScreenUtils.getScreenWidth(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(scale * 0.9), LayoutParams.WRAP_CONTENT);
		rollingView.setLayoutParams(params);
		setClipChildren(false);
	}

	/**
	 * this(context, null) resolves to the public two-argument constructor, so that path's log,
	 * child creation and measurement stop all run first. Only then are the log and measurement
	 * start for this Context-only signature made.
	 */
	private MTGNativeRollView(Context context, StartTimeStats stats) {
		this(context, (AttributeSet) null);
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V");
		DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V");
	}

	/**
	 * The measurement started by the private constructor is stopped only after the whole chain,
	 * including the nested two-argument constructor, finishes.
	 */
	public MTGNativeRollView(Context context) {
		this(context, logAndGetStats("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V");
	}

	public MTGNativeRollView(Context context, AttributeSet attrs) {
		this(context, attrs, logAndGetStats("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
	}

	public MTGNativeRollView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, logAndGetStats("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
	}

	// Logs the execution before the constructor chain runs and hands over the timing tracker
	private static StartTimeStats logAndGetStats(String message) {
		Logger.d(message);
		return StartTimeStats.getInstance();
	}

	/**
	 * 所以绑定的监听需要在setFilpListening方法中添加
	 * @param filpListener
	 */
	public void setFilpListening(NativeListener.FilpListener filpListener){
		// A disabled SDK makes this a no-op, so the child gets no listener; otherwise
		// applyFilpListening runs inside a measurement.
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFilpListening(Lcom/mintegral/msdk/out/NativeListener$FilpListener;)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk",
				"Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFilpListening(Lcom/mintegral/msdk/out/NativeListener$FilpListener;)V");
		applyFilpListening(filpListener);
		instance.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFilpListening(Lcom/mintegral/msdk/out/NativeListener$FilpListener;)V");
	}

	/**
	 * Same rule as the WebView: a disabled SDK measures this layout as 0 by 0, and otherwise
	 * normal LinearLayout measurement applies.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			setMeasuredDimension(0, 0);
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The disabled path lets LinearLayout handle the event but returns false; the enabled path
	 * returns whatever the child's dispatchTouchEvent reports.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			super.onTouchEvent(event);
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk",
				"Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		boolean result = handleTouchEvent(event);
		instance.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		return result;
	}

	
	/**
	 * 完成数据配置
	 * @param frameList
	 * @param context
	 * @param pkgName 包名
	 * @param viewProvider
	 */
	public void setData(List<Frame> frameList, Context context, String pkgName, ViewProvider viewProvider) {
		// A disabled SDK skips the call entirely, so the child receives no frames, package name or
		// view provider.
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setData(Ljava/util/List;Landroid/content/Context;Ljava/lang/String;Lcom/mintegral/msdk/nativex/view/MTGNativeRollView$a;)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk",
				"Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setData(Ljava/util/List;Landroid/content/Context;Ljava/lang/String;Lcom/mintegral/msdk/nativex/view/MTGNativeRollView$a;)V");
		applyData(frameList,context,pkgName,viewProvider);
		instance.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setData(Ljava/util/List;Landroid/content/Context;Ljava/lang/String;Lcom/mintegral/msdk/nativex/view/MTGNativeRollView$a;)V");
	}

	/**
	 * 设置广告宽度，单位像素
	 * @param width 像素单位
	 */
	public void setFrameWidth(int width) {
		// The width is in pixels and replaces the 90%-of-screen layout params set at construction.
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFrameWidth(I)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk",
				"Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFrameWidth(I)V");
		applyFrameWidth(width);
		instance.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFrameWidth(I)V");
	}
	/**
	 * Sends the event through the child's full dispatch, so the child's own touch handling sees
	 * touches that reach this layout's onTouchEvent.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		return rollingView.dispatchTouchEvent(event);
	}
	/**
	 * A null listener is ignored, so any earlier listener stays in place on both this view and the
	 * child.
	 */
	public void applyFilpListening(NativeListener.FilpListener filpListener) {
		if (filpListener != null) {
			flipListener = filpListener;
			rollingView.setFilpListening(filpListener);
		}
	}
	/**
	 * Passes all four arguments through unchanged; how frames, package name and provider are used
	 * depends on the child.
	 */
	public void applyData(List<Frame> frameList, Context context, String pkgName, ViewProvider viewProvider) {
		rollingView.setData(frameList, context, pkgName, viewProvider);
	}
	/**
	 * Builds fresh params with the given width and content height, replacing the child's previous
	 * params entirely.
	 */
	public void applyFrameWidth(int width) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		rollingView.setLayoutParams(params);
	}
}
