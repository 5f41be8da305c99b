/*
 * Hosts the interactive children shown around a video ad: a playable view, a click call-to-action
 * bar, a mini card, and native, H5, VAST or landing-page end cards. It creates each child lazily,
 * attaches it, and forwards listener, lifecycle and orientation changes to whichever children
 * exist. Every public entry point is a thin wrapper that logs and checks DexBridge.isSDKEnabled
 * for "com.mintegral.msdk". When the SDK is disabled, the wrapper returns a default or defers to
 * the superclass; otherwise it times the matching Impl method between StartTimeStats start and
 * stop calls. The usual order is to set the unit id, interactive type, end-screen type and close
 * delay, then call preLoadData to build children from b_3, then call showVideoClickView and
 * showEndcard, which swap the attached children and move the container within its parent. The
 * container's index in its parent (isLast) gates several forwarding paths, and endCardShownFlag
 * records that showEndcard has run.
 */
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.utils.h;
import com.mintegral.msdk.video.js.d;
import com.mintegral.msdk.video.js.f;
import com.mintegral.msdk.video.module.a.a.g;
import com.mintegral.msdk.video.module.a.a.i;
import com.mintegral.msdk.video.module.a.a.l;
import com.mintegral.msdk.video.module.a.a_2;
import com.mintegral.msdk.video.module.b.a;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MintegralContainerView extends MintegralBaseView implements
		d, f {
	/**
	 * Each child is created on first need and reused after that. A null field means that child was
	 * never built, not that it is detached; attachment is checked separately through getParent().
	 */
	private MintegralH5EndCardView h5EndCardView;
	private MintegralVastEndCardView vastEndCardView;
	private MintegralClickMiniCardView miniCardView;
	private MintegralLandingPageView landingPageView;
	private MintegralNativeEndCardView nativeEndCardView;
	private MintegralClickCTAView clickCtaView;
	private MintegralPlayableView playableView;
    /**
     * Copied into the native end card and the CTA bar when they are preloaded, and into the H5 end
     * card and the playable view when they are shown.
     */
    private String unitId;
	/**
	 * Passed as the click type to preloadClickView during preLoadData: -2 builds the mini card, -3
	 * builds nothing, and any other value builds the CTA bar.
	 */
	private int videoInteractiveType;
    /**
     * Chooses the end card in the default branch of preloading and showing: 2 selects the H5 end
     * card and any other value the native one. showNativeEndcardImpl resets it to 1.
     */
    private int endscreenType = 1;
    /**
     * Read only when the H5 end card or the playable view is set up (setCloseDelayShowTime), so it
     * must be set before preLoadData or showEndcard to reach them.
     */
    private int closeDelayTime = -1;
	
	/**
	 * Set by showEndcardImpl on every call, even when b_3 is null, and never cleared. Once it is
	 * true, showVideoClickView(-1) stops reordering siblings.
	 */
	private boolean endCardShownFlag = false;

	/**
	 * Java requires this(...) to be the first statement, so the measurement helper runs as an
	 * argument expression. That is the only way to run code before the superclass constructor.
	 */
	public MintegralContainerView(Context paramContext) {
		this(paramContext, startConstructorMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;-><init>(Landroid/content/Context;)V"));
	}

	public MintegralContainerView(Context paramContext,
								  AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, startConstructorMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
	}

	/**
	 * Stops the measurement opened by startConstructorMeasure once the superclass constructor has
	 * returned, under the same signature string.
	 */
	private MintegralContainerView(Context paramContext, StartTimeStats stats) {
		super(paramContext);
		stats.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;-><init>(Landroid/content/Context;)V");
	}

	/**
	 * Same as the one-argument form, but passes the attributes to the superclass and stops under
	 * the two-argument signature.
	 */
	private MintegralContainerView(Context paramContext,
								   AttributeSet paramAttributeSet, StartTimeStats stats) {
		super(paramContext, paramAttributeSet);
		stats.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
	}

	// Logs the constructor call and starts its measurement before the superclass constructor runs
	private static StartTimeStats startConstructorMeasure(String signature) {
		Logger.d("Mintegral|SafeDK: Execution> " + signature);
		StartTimeStats instance = StartTimeStats.getInstance();
		Logger.d("Mintegral|SafeDK: Execution> " + signature);
		// The StartTimeStats instance is returned so the private constructor can stop the
		// measurement after super() completes.
		DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|" + signature);
		return instance;
	}

	/**
	 * When the SDK is disabled, the view goes straight to the superclass without being detached
	 * from a previous parent. When it is enabled, addViewImpl detaches it first.
	 */
	@Override
	public void addView(View paramView) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->addView(Landroid/view/View;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			super.addView(paramView);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->addView(Landroid/view/View;)V");
		addViewImpl(paramView);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->addView(Landroid/view/View;)V");
	}

	/**
	 * Follows the same split as the one-argument form and keeps the caller's layout params on both
	 * paths.
	 */
	@Override
	public void addView(View paramView,
			ViewGroup.LayoutParams paramLayoutParams) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->addView(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			super.addView(paramView, paramLayoutParams);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->addView(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V");
		addViewImpl(paramView, paramLayoutParams);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->addView(Landroid/view/View;Landroid/view/ViewGroup$LayoutParams;)V");
	}

	/**
	 * Returns false while the SDK is disabled, so this container never claims a back press in that
	 * state.
	 */
	public boolean canBackPress() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->canBackPress()Z");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->canBackPress()Z");
		boolean bool = canBackPressImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->canBackPress()Z");
		return bool;
	}

	/**
	 * The superclass defaultShow runs in both states; the enabled path only adds timing around it.
	 */
	@Override
	public void defaultShow() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->defaultShow()V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			super.defaultShow();
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->defaultShow()V");
		defaultShowImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->defaultShow()V");
	}

	/**
	 * Reports false while the SDK is disabled, whatever endCardShownFlag holds.
	 */
	@Override
	public boolean endCardShowing() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->endCardShowing()Z");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->endCardShowing()Z");
		boolean result = endCardShowingImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->endCardShowing()Z");
		return result;
	}

	/**
	 * False when disabled. Otherwise true only if an H5 end card has been built and reports itself
	 * playable.
	 */
	public boolean endcardIsPlayable() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->endcardIsPlayable()Z");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->endcardIsPlayable()Z");
		boolean result = endcardIsPlayableImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->endcardIsPlayable()Z");
		return result;
	}

	/**
	 * When disabled, the value comes from DexBridge.generateEmptyObject instead of the stored
	 * unitId.
	 */
	public String getUnitID() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->getUnitID()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->getUnitID()Ljava/lang/String;");
		String result = getUnitIDImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->getUnitID()Ljava/lang/String;");
		return result;
	}

	/**
	 * Returns 0 while disabled, not the stored interactive type.
	 */
	public int getVideoInteractiveType() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->getVideoInteractiveType()I");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return 0;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->getVideoInteractiveType()I");
		int result = getVideoInteractiveTypeImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->getVideoInteractiveType()I");
		return result;
	}

	/**
	 * When disabled, initImpl is skipped, so the container's visibility is left unchanged.
	 */
	@Override
	public void init(Context context) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->init(Landroid/content/Context;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->init(Landroid/content/Context;)V");
		initImpl(context);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->init(Landroid/content/Context;)V");
	}

	/**
	 * A disabled SDK drops the install request entirely.
	 */
	public void install(CampaignEx paramCampaignEx) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->install(Lcom/mintegral/msdk/base/entity/CampaignEx;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->install(Lcom/mintegral/msdk/base/entity/CampaignEx;)V");
		installImpl(paramCampaignEx);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->install(Lcom/mintegral/msdk/base/entity/CampaignEx;)V");
	}

	/**
	 * Returns false while disabled. The Impl methods call this wrapper rather than isLastImpl, so
	 * each position check is timed on its own.
	 */
	public boolean isLast() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->isLast()Z");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->isLast()Z");
		boolean bool = isLastImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->isLast()Z");
		return bool;
	}

	/**
	 * A disabled SDK still delivers the change to the superclass but not to any child.
	 */
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			super.onConfigurationChanged(paramConfiguration);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
		onConfigurationChangedImpl(paramConfiguration);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
	}

	/**
	 * Does nothing while disabled; otherwise orientationImpl forwards to the visible H5-based
	 * children.
	 */
	public void orientation(Configuration paramConfiguration) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->orientation(Landroid/content/res/Configuration;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->orientation(Landroid/content/res/Configuration;)V");
		orientationImpl(paramConfiguration);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->orientation(Landroid/content/res/Configuration;)V");
	}

	/**
	 * Builds nothing while disabled, so every child field stays as it was.
	 */
	public void preLoadData() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->preLoadData()V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->preLoadData()V");
		preLoadDataImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->preLoadData()V");
	}

	/**
	 * Only the H5 end card receives the status, and only when the SDK is enabled.
	 */
	@Override
	public void readyStatus(int paramInt) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->readyStatus(I)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->readyStatus(I)V");
		readyStatusImpl(paramInt);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->readyStatus(I)V");
	}

	/**
	 * When disabled, only the superclass gets the new listener; existing children keep their
	 * previous wrappers.
	 */
	@Override
	public void setNotifyListener(a_2 listener) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->setNotifyListener(Lcom/mintegral/msdk/video/module/a/a;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			super.setNotifyListener(listener);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->setNotifyListener(Lcom/mintegral/msdk/video/module/a/a;)V");
		setNotifyListenerImpl(listener);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->setNotifyListener(Lcom/mintegral/msdk/video/module/a/a;)V");
	}

	/**
	 * Ignored while disabled, so unitId keeps its previous value.
	 */
	public void setUnitID(String paramString) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->setUnitID(Ljava/lang/String;)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->setUnitID(Ljava/lang/String;)V");
		setUnitIDImpl(paramString);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->setUnitID(Ljava/lang/String;)V");
	}

	/**
	 * Ignored while disabled; the stored type feeds preLoadData's click-view choice.
	 */
	public void setVideoInteractiveType(int paramInt) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->setVideoInteractiveType(I)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->setVideoInteractiveType(I)V");
		setVideoInteractiveTypeImpl(paramInt);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->setVideoInteractiveType(I)V");
	}

	/**
	 * While disabled, showEndcardImpl never runs, so endCardShownFlag is not set either.
	 */
	@Override
	public void showEndcard(int paramInt) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->showEndcard(I)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->showEndcard(I)V");
		showEndcardImpl(paramInt);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->showEndcard(I)V");
	}

	/**
	 * Does nothing while disabled; otherwise the playable view replaces all children.
	 */
	public void showPlayableView() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->showPlayableView()V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->showPlayableView()V");
		showPlayableViewImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->showPlayableView()V");
	}

	/**
	 * Does nothing while disabled; otherwise showVideoClickViewImpl switches the click overlay.
	 */
	@Override
	public void showVideoClickView(int paramInt) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->showVideoClickView(I)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->showVideoClickView(I)V");
		showVideoClickViewImpl(paramInt);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->showVideoClickView(I)V");
	}

	/**
	 * False while disabled, which also makes showVideoClickViewImpl case 2 fall back to
	 * reordering.
	 */
	public boolean miniCardLoaded() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->miniCardLoaded()Z");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->miniCardLoaded()Z");
		boolean result = miniCardLoadedImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->miniCardLoaded()Z");
		return result;
	}

	/**
	 * Does nothing while disabled; otherwise only the playable view and the H5 end card are
	 * toggled.
	 */
	@Override
	public void toggleCloseBtn(int paramInt) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->toggleCloseBtn(I)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->toggleCloseBtn(I)V");
		toggleCloseBtnImpl(paramInt);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->toggleCloseBtn(I)V");
	}

	/**
	 * Does nothing while disabled; otherwise webviewshowImpl filters the H5-based children.
	 */
	public void webviewshow() {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->webviewshow()V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->webviewshow()V");
		webviewshowImpl();
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->webviewshow()V");
	}

	/**
	 * Ignored while disabled, leaving the default -1 in place.
	 */
	public void setCloseDelayTime(int time) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->setCloseDelayTime(I)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->setCloseDelayTime(I)V");
		setCloseDelayTimeImpl(time);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->setCloseDelayTime(I)V");
	}

	/**
	 * Ignored while disabled, so the native end card (type 1) stays the default.
	 */
	public void setEndscreenType(int endscreenType) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->setEndscreenType(I)V");
		if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->setEndscreenType(I)V");
		setEndscreenTypeImpl(endscreenType);
		instance.stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->setEndscreenType(I)V");
	}

    /**
     * Preloads the end card for end type v and falls back to b_3.getVideo_end_type() when v is
     * null; nothing happens without b_3. Types 1 and 5 build nothing, 3 builds the VAST card and 4
     * the landing page. Every other value, such as -2, -1, 0 or 2, builds the H5 or native card
     * chosen by endscreenType. Existing children are reused, with their campaign and listener
     * refreshed.
     */
    private void preloadEndcardImpl(Integer v) {
        if (b_3 != null) {
            if (v == null) {
                v = b_3.getVideo_end_type();
            }
            // Unless the container already sits at index 0 of its parent, its non-container
            // siblings are moved in front of it before anything is built.
            if (!isLast()) {
                bringOthersToFront();
            }
            // Example: v = 2 with endscreenType 1 has no case of its own, reaches default and
            // preloads the native card. The same v with endscreenType 2 preloads and attaches the
            // H5 card.
            switch (v) {
                case 1:
                case 5:
                    break;
                case -2:
                case -1:
                case 0:
                default:
                    if (this.endscreenType == 2) {
                        // The H5 card is the only end card attached during preloading. The native,
                        // VAST and landing-page cards are attached later by the show methods.
                        if (this.h5EndCardView == null) {
                            this.h5EndCardView = new MintegralH5EndCardView(
                                    this.a_4);
                        }
                        this.h5EndCardView.setCampaign(this.b_3);
                        this.h5EndCardView.setCloseDelayShowTime(this.closeDelayTime);
                        // Listener wrappers are rebuilt from d on every preload, replacing
                        // whatever setNotifyListenerImpl installed on this child earlier.
                        this.h5EndCardView
                                .setNotifyListener(new i(this.d));
                        this.h5EndCardView.preLoadData();
                        h.a("MintegralBaseView", "preload H5Endcard and addview");
                        if (this.h5EndCardView != null) {
                            addView(this.h5EndCardView);
                        }
                    } else {
                        if (this.nativeEndCardView == null) {
                            this.nativeEndCardView = new MintegralNativeEndCardView(
                                    this.a_4);
                        }
                        this.nativeEndCardView.setCampaign(this.b_3);
                        // The native card receives the unit id at preload time, while the H5 card
                        // gets it only in showEndcardImpl.
                        this.nativeEndCardView.setUnitId(this.unitId);
                        this.nativeEndCardView
                                .setNotifyListener(new i(this.d));
                        this.nativeEndCardView.preLoadData();
                    }
                    break;
                case 3:
                    if (this.vastEndCardView == null) {
                        this.vastEndCardView = new MintegralVastEndCardView(this.a_4);
                    }
                    this.vastEndCardView.setCampaign(this.b_3);
                    // The VAST card is wrapped in l around d, while the other end cards get i.
                    this.vastEndCardView.setNotifyListener(new l(
                            this.d));
                    this.vastEndCardView.preLoadData();
                    break;
                case 4:
                    // The landing page is not preloaded here; showEndcardImpl case 4 calls its
                    // preLoadData just before attaching it.
                    if (this.landingPageView == null) {
                        this.landingPageView = new MintegralLandingPageView(
                                this.a_4);
                    }
                    this.landingPageView.setCampaign(this.b_3);
                    this.landingPageView.setNotifyListener(new i(
                            this.d));
                    break;
            }
        }
    }

    /**
     * Forces endscreenType to 1 so that preloadEndcard(2) takes the native branch. The value 2
     * reaches the default case, and with endscreenType 1 that builds nativeEndCardView rather than
     * the H5 card.
     */
    private void showNativeEndcardImpl()
    {
        this.endscreenType = 1;
        if (this.nativeEndCardView == null) {
            preloadEndcard(Integer.valueOf(2));
        }
        if (this.nativeEndCardView != null) {
            addView(this.nativeEndCardView);
        }
        // Re-dispatches the current configuration so the newly attached card and its visible
        // siblings lay out for the present orientation.
        onConfigurationChanged(getResources().getConfiguration());
        this.nativeEndCardView.notifyShowListener();
        // Raising the container comes after notifying the card's show listener.
        bringToFront();
    }

    /**
     * Builds the mini card through preloadClickView(-2) if it is missing, then attaches it filling
     * and centered in the container. When called from preloadClickViewImpl the card already
     * exists, so the two methods do not recurse.
     */
    private void addMiniCardViewImpl() {
        if (this.miniCardView == null) {
            preloadClickView(-2);
        }
        // -1 is MATCH_PARENT for both dimensions; rule 13 is RelativeLayout.CENTER_IN_PARENT and
        // -1 is RelativeLayout.TRUE.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        localLayoutParams.addRule(13, -1);
        // preloadClickView(-2) leaves miniCardView null unless b_3 exists with video end type 2,
        // and then nothing is attached.
        if (this.miniCardView != null) {
            addView(this.miniCardView, localLayoutParams);
        }
    }

    /**
     * Detaches a view from its current parent so it can be added here; Android's addView throws
     * IllegalStateException for a child that still has a parent. A null view returns at once, and
     * any Throwable is passed to h.c instead of propagating.
     */
    private static void removeFromParentImpl(View paramView) {
        try {
            if(paramView == null)
                return;
            // The cast expects a ViewGroup parent; a parent of another type raises
            // ClassCastException, which the catch below logs.
            ViewGroup localViewGroup = (ViewGroup) paramView.getParent();
            if (localViewGroup != null) {
                localViewGroup.removeView(paramView);
            }
        } catch (Throwable t) {
            h.c("MintegralBaseView", t.getMessage(), t);
        }
    }

    /**
     * Builds the click view for clickType. -3 builds nothing. -2 builds and attaches the mini
     * card, but only when b_3 exists with video end type 2. Any other value, including -1 and 0,
     * builds the CTA bar without attaching it.
     */
    private void preloadClickViewImpl(int clickType) {
		switch (clickType) {
			default:
				if (this.clickCtaView == null) {
					this.clickCtaView = new MintegralClickCTAView(
							this.a_4);
				}
				// The CTA bar is refreshed with the current campaign, unit id and an i wrapper
				// around d on every call, even if it already exists.
				this.clickCtaView.setCampaign(this.b_3);
				this.clickCtaView.setUnitId(this.unitId);
				this.clickCtaView.setNotifyListener(new i(
						this.d));
				this.clickCtaView.preLoadData();
				break;
			case -3:
				break;
			case -2:
				if (this.b_3 != null) {
					if (this.b_3.getVideo_end_type() == 2) {
						if (this.miniCardView == null) {
							this.miniCardView = new MintegralClickMiniCardView(
									this.a_4);
						}
						this.miniCardView.setCampaign(this.b_3);

						// The mini card's wrapper g also receives the card itself, unlike the i
						// wrappers given to the other children.
						this.miniCardView.setNotifyListener(new g(
								this.miniCardView, this.d));
						this.miniCardView.preLoadData();
						// Once preloaded, the container is stretched to its parent, the card is
						// attached centered, and the non-container siblings are moved ahead of the
						// container.
						setMatchParent();
						addMiniCardView();
						bringOthersToFront();
					}
				}
				break;
		}
    }

    /**
     * While the SDK is disabled the container measures as 0 by 0, so it takes no space in the
     * layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Private timed wrapper around preloadClickViewImpl. Like the other private wrappers below, it
     * does nothing while the SDK is disabled and uses one signature string for both start and
     * stop.
     */
    private void preloadClickView(int vaule)
    {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(I)V");
        if(!DexBridge.isSDKEnabled("com.mintegral.msdk"))
            return;

        StartTimeStats.getInstance().startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(I)V");
        preloadClickViewImpl(vaule);
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(I)V");
    }
    /**
     * Static wrapper; while disabled the view stays attached to its old parent.
     */
    private static void removeFromParent(View v)
    {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(Landroid/view/View;)V");
        if(!DexBridge.isSDKEnabled("com.mintegral.msdk"))
            return;

        StartTimeStats.getInstance().startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(Landroid/view/View;)V");
        removeFromParentImpl(v);
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(Landroid/view/View;)V");
    }
    /**
     * Timed wrapper; a null argument is passed through so preloadEndcardImpl can fall back to
     * b_3's end type.
     */
    private void preloadEndcard(Integer v)
    {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(Ljava/lang/Integer;)V");
        if(!DexBridge.isSDKEnabled("com.mintegral.msdk"))
            return;

        StartTimeStats.getInstance().startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(Ljava/lang/Integer;)V");
        preloadEndcardImpl(v);
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->a(Ljava/lang/Integer;)V");
    }
    /**
     * Timed wrapper around showNativeEndcardImpl.
     */
    private void showNativeEndcard()
    {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->b()V");
        if(!DexBridge.isSDKEnabled("com.mintegral.msdk"))
            return;

        StartTimeStats.getInstance().startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->b()V");
        showNativeEndcardImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->b()V");
    }
    /**
     * Timed wrapper around addMiniCardViewImpl.
     */
    private void addMiniCardView()
    {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->c()V");
        if(!DexBridge.isSDKEnabled("com.mintegral.msdk"))
            return;

        StartTimeStats.getInstance().startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->c()V");
        addMiniCardViewImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->c()V");
    }
    /**
     * Timed wrapper around bringOthersToFrontImpl.
     */
    private void bringOthersToFront()
    {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/video/module/MintegralContainerView;->d()V");
        if(!DexBridge.isSDKEnabled("com.mintegral.msdk"))
            return;

        StartTimeStats.getInstance().startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/video/module/MintegralContainerView;->d()V");
        bringOthersToFrontImpl();
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/video/module/MintegralContainerView;->d()V");
    }

    /**
     * Adds the child after detaching it from any previous parent, which lets a cached child return
     * after removeAllViews or after living in another container. A null view is only logged
     * through h.d.
     */
    public void addViewImpl(View paramView,
                        ViewGroup.LayoutParams paramLayoutParams)
    {
        if (paramView != null)
        {
            removeFromParent(paramView);
            if(paramView != null)
                super.addView(paramView, paramLayoutParams);
        } else
            h.d("MintegralBaseView", "view is null");
    }

    /**
     * Same as the two-argument form, without layout params.
     */
    public void addViewImpl(View paramView)
    {
        if(paramView != null)
        {
            removeFromParent(paramView);
            if(paramView != null)
                super.addView(paramView);
        }
        else
            h.d("MintegralBaseView", "view is null");
    }

    /**
     * Delegates to the superclass.
     */
    public void defaultShowImpl()
    {
        super.defaultShow();
    }

    /**
     * Stores the listener in the superclass, then rewraps each child that already exists. The mini
     * card gets a g wrapper that also holds the card; every other child gets an i wrapper.
     * Children created afterwards get their wrapper from d when they are built.
     */
    public void setNotifyListenerImpl(a_2 listener)
    {
        super.setNotifyListener(listener);
        MintegralBaseView[] views = new MintegralBaseView[7];
        views[0] = this.playableView;
        views[1] = this.clickCtaView;
        views[2] = this.miniCardView;
        views[3] = this.nativeEndCardView;
        views[4] = this.h5EndCardView;
        views[5] = this.vastEndCardView;
        views[6] = this.landingPageView;
        for (int m = 0; m < 7; m++) {
            MintegralBaseView view1 = views[m];
            if (view1 != null) {
                if ((view1 instanceof MintegralClickMiniCardView)) {
                    view1.setNotifyListener(new g(
                            this.miniCardView, listener));
                } else {
                    view1.setNotifyListener(new i(
                            listener));
                }
            }
        }
    }

    /**
     * Only the playable view and the H5 end card receive the close-button toggle; the other
     * children are untouched.
     */
    public void toggleCloseBtnImpl(int paramInt) {
        if (this.playableView != null) {
            this.playableView.toggleCloseBtn(paramInt);
        }
        if (this.h5EndCardView != null) {
            this.h5EndCardView.toggleCloseBtn(paramInt);
        }
    }

    /**
     * Only the H5 end card receives the ready status.
     */
    public void readyStatusImpl(int paramInt) {
        if (this.h5EndCardView != null) {
            this.h5EndCardView.readyStatus(paramInt);
        }
    }

    /**
     * Calls webviewshow on the playable view, the mini card and the H5 end card; the array type
     * shows the first two are MintegralH5EndCardView subtypes. Each child must be visible and
     * attached, and the container must not sit at index 0 of its parent.
     */
    public void webviewshowImpl() {
        MintegralH5EndCardView[] h5Views = new MintegralH5EndCardView[3];
        h5Views[0] = this.playableView;
        h5Views[1] = this.miniCardView;
        h5Views[2] = this.h5EndCardView;
        for (int i = 0; i < 3; i++) {
            MintegralH5EndCardView h5n = h5Views[i];
            if ((h5n != null) && (h5n.getVisibility() == View.VISIBLE)
                    && (h5n.getParent() != null) && (!isLast())) {
                h5n.webviewshow();
            }
        }
    }

    /**
     * Forwards the campaign as event 105 through d.a; nothing on this view changes.
     */
    public void installImpl(CampaignEx paramCampaignEx) {
        d.a(105, paramCampaignEx);
    }

    /**
     * Ignores its argument and passes the current resources configuration to each visible H5-based
     * child. Unlike webviewshowImpl, it does not require attachment or check isLast.
     */
    public void orientationImpl(Configuration paramConfiguration) {
        MintegralH5EndCardView[] h5Views = new MintegralH5EndCardView[3];
        h5Views[0] = this.playableView;
        h5Views[1] = this.miniCardView;
        h5Views[2] = this.h5EndCardView;
        for (int i = 0; i < 3; i++) {
            MintegralH5EndCardView localh5 = h5Views[i];
            if ((localh5 != null) && (localh5.getVisibility() == View.VISIBLE)) {
                localh5.orientation(getResources().getConfiguration());
            }
        }
    }

	// The container is the bottom-most child when it sits at index 0 of its parent
	public boolean isLastImpl() {
		boolean bool = false;
		// With no parent the result stays false, so a detached container is never treated as last.
		ViewGroup localViewGroup = (ViewGroup)getParent();
		if (localViewGroup != null) {
			bool = localViewGroup.indexOfChild(this) == 0;
		}
		return bool;
	}

    // Moves every sibling that is not a container view in front of the containers
    private void bringOthersToFrontImpl()
    {
        // j marks the first index not yet settled. Example with children [C, A, B], where C is a
        // container: the first pass sees C at 0 and moves j to 1. The second moves A at index 1 to
        // the end, giving [C, B, A]. The third moves B, giving [C, A, B]. Containers end up first
        // and the others follow in their original order, drawn on top.
        int j = 0;
        ViewGroup localViewGroup = (ViewGroup)getParent();
        if (localViewGroup != null)
        {
            int childCount = localViewGroup.getChildCount();
            // The loop runs childCount times, one step per child, because each step either moves
            // one child to the end or advances j past a container.
            for (int cindex = 0; cindex < childCount; cindex++)
            {
                View view1 = localViewGroup.getChildAt(j);
                if (!(view1 instanceof MintegralContainerView)){
                    localViewGroup.bringChildToFront(view1);
                }
                else{
                    j += 1;
                }
            }
        }
    }

    /**
     * Replaces all children with the playable view, filling the parent and raised to the top.
     * preLoadData runs only if the playable view does not exist yet, and it builds one only when
     * b_3.getPlayable_ads_without_video() is 2. Otherwise the container is left empty but is still
     * brought to front.
     */
    public void showPlayableViewImpl() {
        if (this.b_3 != null) {
            removeAllViews();
            setMatchParent();
            if (this.playableView == null) {
                preLoadData();
            }
            if (this.playableView != null) {
                addView(this.playableView);
            }
            if (this.playableView != null) {
                // The unit id reaches the playable view only after it is attached.
                playableView.setUnitId(unitId);
            }
            bringToFront();
        }
    }

    /**
     * Switches the click overlay for paramInt: 1 shows the CTA bar at the bottom, 2 the mini card,
     * -1 only reorders, and any other value does nothing. Without b_3 nothing happens.
     */
    public void showVideoClickViewImpl(int paramInt) {
        if (this.b_3 != null) {
            switch (paramInt) {
                default:
                    return;
                // -1 skips reordering when the container is already at index 0 or an end card has
                // been shown. Otherwise it falls through to bringOthersToFront below.
                case -1:
                    if ((isLast()) || (endCardShowing()))
                        return;
                    break;
                case 1:
                    // Case 1 first detaches the H5 end card and the mini card, leaving the CTA bar
                    // as the overlay.
                    if ((this.h5EndCardView != null)
                            && (this.h5EndCardView.getParent() != null)) {
                        removeView(this.h5EndCardView);
                    }
                    if ((this.miniCardView != null)
                            && (this.miniCardView.getParent() != null)) {
                        removeView(this.miniCardView);
                    }
                    // The CTA bar is added only if it is not attached yet, and the container
                    // shrinks to wrap it.
                    if ((this.clickCtaView == null)
                            || (this.clickCtaView.getParent() == null)) {
                        setWrapContent();
                        ViewGroup.LayoutParams params = getLayoutParams();
                        // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM. It is applied only when
                        // the container's params are RelativeLayout params, so inside any other
                        // parent the bar is not bottom-aligned.
                        if ((params instanceof RelativeLayout.LayoutParams)) {
                            ((RelativeLayout.LayoutParams) params).addRule(12, -1);
                        }
                        if (this.clickCtaView == null) {
                            // -1 reaches the default branch of preloadClickViewImpl, which builds
                            // the CTA bar.
                            preloadClickView(-1);
                        }
                        if (this.clickCtaView != null) {
                            addView(this.clickCtaView);
                        }
                    }
                    // Case 1 returns without bringOthersToFront and only raises the container when
                    // it was at index 0.
                    if (isLast()) {
                        bringToFront();
                    }
                    return;
                case 2:
                    // Case 2 detaches the CTA bar and attaches the mini card, full size, if it is
                    // not attached already.
                    if ((this.clickCtaView != null)
                            && (this.clickCtaView.getParent() != null)) {
                        removeView(this.clickCtaView);
                    }
                    if ((this.miniCardView == null)
                            || (this.miniCardView.getParent() == null)) {
                        setMatchParent();
                        addMiniCardView();
                    }
                    // If the mini card has not loaded successfully, the case breaks and the
                    // siblings are moved in front instead of the card being shown.
                    if (miniCardLoaded()) {
                        if ((this.h5EndCardView != null)
                                && (this.h5EndCardView.getParent() != null)) {
                            removeView(this.h5EndCardView);
                        }
                        // Sends event 112 through d.a once the mini card is confirmed loaded,
                        // before the pause report.
                        d.a(112, "");
                        if (this.b_3 != null) {
                            // The flag stored on b_3 makes the report through a.f happen once per
                            // campaign, however often the mini card is shown.
                            if (!this.b_3.isHasReportAdTrackPause()) {
                                this.b_3.setHasReportAdTrackPause(true);
                            a.f(this.a_4, this.b_3);
                            }
                        }
                        bringToFront();
                        webviewshow();
                        onConfigurationChanged(getResources()
                                .getConfiguration());
                        return;
                    }
                    break;
            }
            // Reached from case -1 and from case 2 when the mini card is not loaded.
            bringOthersToFront();
        }
    }

    /**
     * Shows the end card for paramInt. 1 and 5 only send events 104 and 106 through d.a; 3 shows
     * the VAST card centered and 4 the landing page. Any other value shows the H5 or native card
     * chosen by endscreenType. Cases 3, 4 and default clear all children first, so the chosen card
     * becomes the only child.
     */
    public void showEndcardImpl(int paramInt) {
        if (this.b_3 != null) {
            switch (paramInt) {
                default:
                    removeAllViews();
                    setMatchParent();
                    bringToFront();
                    // The H5 card is used only when it has loaded successfully; otherwise the
                    // native card is shown. Example: endscreenType 2 with a failed H5 load calls
                    // showNativeEndcard, which also resets endscreenType to 1 for later preloads.
                    if(this.endscreenType == 2)
                    {
                        if (this.h5EndCardView == null) {
                            // With endscreenType 2, preloadEndcard(2) builds the H5 card and
                            // already attaches it to this container; the addView below detaches
                            // and re-adds it.
                            preloadEndcard(Integer.valueOf(2));
                        }
                        if(h5EndCardView != null && h5EndCardView.isLoadSuccess()) {
                            if (this.h5EndCardView != null) {
                                addView(this.h5EndCardView);
                            }
                            webviewshow();
                            onConfigurationChanged(getResources().getConfiguration());
                            // excuteTask runs only after the card is attached, shown and
                            // re-oriented.
                            this.h5EndCardView.excuteTask();
                        }else
                        {
                            showNativeEndcard();
                        }
                        // The unit id reaches an existing H5 card even when the native fallback
                        // was shown.
                        if(this.h5EndCardView !=null)
                            this.h5EndCardView.setUnitId(this.unitId);
                    }else
                        showNativeEndcard();
                    break;
                case 4:
                    // Case 4 sends event 113, then makes the landing page the only child,
                    // preloading it just before attaching.
                    d.a(113, "");
                    removeAllViews();
                    setMatchParent();
                    if (this.landingPageView == null) {
                        preloadEndcard(Integer.valueOf(4));
                    }
                    this.landingPageView.preLoadData();
                    if (this.landingPageView != null) {
                        addView(this.landingPageView);
                    }
                    bringToFront();
                    break;
                case 1:
                    d.a(104, "");
                    break;
                case 5:
                    d.a(106, "");
                    break;
                case 3:
                    removeAllViews();
                    setMatchParent();
                    if (this.vastEndCardView == null) {
                        preloadEndcard(Integer.valueOf(3));
                    }
                    // The VAST card fills the container and is centered with the same rules as the
                    // mini card.
                    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
                    localLayoutParams.addRule(13, -1);
                    if (this.vastEndCardView != null) {
                        addView(this.vastEndCardView,
                                localLayoutParams);
                    }
                    this.vastEndCardView.notifyShowListener();
                    bringToFront();
                    break;
            }
        }

        // Outside the null check, so the flag is set even when b_3 is null and nothing was shown.
        this.endCardShownFlag = true;
    }

    /**
     * Reflects only that showEndcardImpl has run at some point, not whether an end card is
     * attached now.
     */
    public boolean endCardShowingImpl() {
        return this.endCardShownFlag;
    }

    /**
     * True only once the mini card exists and reports a successful load; showVideoClickViewImpl
     * case 2 uses this to choose between showing it and reordering siblings.
     */
    public boolean miniCardLoadedImpl() {
        return (this.miniCardView != null)
                && (this.miniCardView.isLoadSuccess());
    }

    /**
     * Builds children from b_3. When getPlayable_ads_without_video() is 2, only the playable view
     * is prepared; otherwise the click view for videoInteractiveType and the end card for b_3's
     * video end type are built. Without b_3 nothing is built.
     */
    public void preLoadDataImpl() {
        if (this.b_3 != null) {
            if (this.b_3.getPlayable_ads_without_video() == 2) {
                if (this.playableView == null) {
                    this.playableView = new MintegralPlayableView(this.a_4);
                }
                // The close delay is read here, so setCloseDelayTime must come before preLoadData
                // to affect the playable view.
                this.playableView.setCloseDelayShowTime(closeDelayTime);
                this.playableView.setCampaign(this.b_3);
                this.playableView.setNotifyListener(new i(
                        this.d) {
                    // Every playable event is first forwarded through the i wrapper, then the CTA
                    // bar is detached if it is attached.
                    public void a(Object... paramArrayOfObject) {
                        super.a(paramArrayOfObject);
                        // Re-reads b_3 when the event arrives, so the removal depends on the
                        // campaign held at that moment.
                        if (MintegralContainerView.this.b_3.getPlayable_ads_without_video() == 2) {
                            if ((MintegralContainerView.this.clickCtaView != null)
                                    && (MintegralContainerView.this.clickCtaView
                                    .getParent() != null)) {
                                MintegralContainerView.this
                                        .removeView(MintegralContainerView.this.clickCtaView);
                            }
                        }
                    }
                });
                this.playableView.preLoadData();
            } else {
                // The click view is built before the end card; the end type is boxed to an Integer
                // for preloadEndcard.
                preloadClickView(this.videoInteractiveType);
                preloadEndcard(this.b_3.getVideo_end_type());
            }
        }
    }

    /**
     * Ignores the context and only makes the container visible.
     */
    public void initImpl(Context context){
        setVisibility(View.VISIBLE);
    }

    public void setCloseDelayTimeImpl(int time) {
        // No range check; -1 stays the value until this is called.
        this.closeDelayTime = time;
    }

    public void setEndscreenTypeImpl(int endscreenType) {
        // Any value other than 2 selects the native end card.
        this.endscreenType = endscreenType;
    }

    public int getVideoInteractiveTypeImpl() {
        return this.videoInteractiveType;
    }

    public void setVideoInteractiveTypeImpl(int paramInt) {
        this.videoInteractiveType = paramInt;
    }

    public void setUnitIDImpl(String paramString) {
        this.unitId = paramString;
    }

    public String getUnitIDImpl() {
        return this.unitId;
    }

    public boolean endcardIsPlayableImpl() {
        boolean result = false;
        if (this.h5EndCardView != null) {
            result = this.h5EndCardView.isPlayable();
        }
        return result;
    }

    /**
     * Checks children in a fixed priority, by whether they exist rather than whether they are
     * attached. A built native end card always allows back; otherwise the H5 card decides, then
     * the landing page, then the playable view. Example: once both the native and H5 cards exist,
     * the result is true without asking the H5 card. With no child built, it is false.
     */
    public boolean canBackPressImpl() {
        boolean bool = false;
        if (this.nativeEndCardView != null) {
            bool = true;
        } else if (this.h5EndCardView != null) {
            bool = this.h5EndCardView.canBackPress();
        } else if (this.landingPageView != null) {
            bool = this.landingPageView.canBackPress();
        } else if (this.playableView != null) {
            bool = this.playableView.canBackPress();
        }
        return bool;
    }

    /**
     * Updates the superclass, then forwards the change to the children. The mini card always
     * receives it when it exists; any other child receives it only when visible and attached, and
     * only while the container is not at index 0.
     */
    public void onConfigurationChangedImpl(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);

        MintegralBaseView[] arrayOfMintegralBaseView = new MintegralBaseView[7];
        arrayOfMintegralBaseView[0] = this.playableView;
        arrayOfMintegralBaseView[1] = this.clickCtaView;
        arrayOfMintegralBaseView[2] = this.miniCardView;
        arrayOfMintegralBaseView[3] = this.nativeEndCardView;
        arrayOfMintegralBaseView[4] = this.h5EndCardView;
        arrayOfMintegralBaseView[5] = this.vastEndCardView;
        arrayOfMintegralBaseView[6] = this.landingPageView;
        for (int i = 0; i < 7; i++) {
            MintegralBaseView localMintegralBaseView = arrayOfMintegralBaseView[i];
            if ((localMintegralBaseView != null)
                    && ((localMintegralBaseView instanceof MintegralClickMiniCardView))) {
                localMintegralBaseView.onSelfConfigurationChanged(paramConfiguration);
            } else if ((localMintegralBaseView != null)
                    && (localMintegralBaseView.getVisibility() == View.VISIBLE) && (localMintegralBaseView.getParent() != null)
                    && (!isLast())) {
                localMintegralBaseView.onSelfConfigurationChanged(paramConfiguration);
            }
        }
    }
}
