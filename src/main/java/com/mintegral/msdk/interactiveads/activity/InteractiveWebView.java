/*
 * Provides a WebView whose constructors and touch handling are logged and timed with
 * StartTimeStats and gated on DexBridge's SDK-enabled check. Each public constructor logs and
 * fetches the tracker before delegating to a private constructor that starts the measurement, then
 * stops that measurement once the chain returns. When the SDK is disabled, measuring collapses the
 * view to zero size, and touches get normal WebView handling but are reported unconsumed. When it
 * is enabled, onTouchEvent defers to handleTouchEvent inside a measurement.
 */
package com.mintegral.msdk.interactiveads.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class InteractiveWebView extends WebView {

	/**
	 * The trailing tracker argument lets this overload receive a value computed before super(); it
	 * is not read here.
	 */
	private InteractiveWebView(Context context, AttributeSet attrs, StartTimeStats stats) {
		super(context, attrs);
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
		DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
	}

	private InteractiveWebView(Context context, StartTimeStats stats) {
		super(context);
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;)V");
		DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;)V");
	}
	
	/**
	 * Logging happens while the arguments to this(...) are evaluated, so it comes before the
	 * WebView superclass constructor runs; the stop call comes after.
	 */
	public InteractiveWebView(Context context,AttributeSet attrs) {
		this(context, attrs, logAndGetStats("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
	}
	
	public InteractiveWebView(Context context) {
		this(context, logAndGetStats("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;-><init>(Landroid/content/Context;)V");
	}

	// Logs the execution before the constructor chain runs and hands over the timing tracker
	private static StartTimeStats logAndGetStats(String message) {
		Logger.d(message);
		return StartTimeStats.getInstance();
	}
	
	/**
	 * Passes each touch to DetectTouchUtils first, then to the normal WebView dispatch, whose
	 * result is returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		DexBridge.isSDKEnabled("com.mintegral.msdk");
		DetectTouchUtils.webViewOnTouch(this, event);
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * A disabled SDK makes the view measure as 0 by 0, so it takes no space in layout; otherwise
	 * standard WebView measurement applies.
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
	 * On the disabled path WebView still processes the event, but the method returns false. On the
	 * enabled path it returns handleTouchEvent's result, which the base version here makes false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {// WebView的onTouch事件
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			super.onTouchEvent(event);
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk",
				"Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		boolean result = handleTouchEvent(event);
		instance.stopMeasure("Lcom/mintegral/msdk/interactiveads/activity/InteractiveWebView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
		return result;
	}

	/**
	 * Hook for the enabled touch path; as written it returns false, so onTouchEvent claims no
	 * event unless a subclass overrides this.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}
}
