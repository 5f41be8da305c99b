/*
 * Wraps a banner ad view so that public calls are logged and, when DexBridge reports the
 * "com.google.ads" SDK enabled, timed through StartTimeStats around a helper that forwards to
 * BaseAdView. Every wrapper except onMeasure has one shape: Logger.d, an isSDKEnabled check, then
 * startMeasure, the matching safedk_ helper and stopMeasure. When the SDK is disabled, actions
 * still reach BaseAdView untimed, getters call the base method but return null, false or a
 * DexBridge empty object, and onMeasure collapses the view to zero size. Public constructors chain
 * to private ones that begin timing, then stop it themselves.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.util.AttributeSet;

import com.google.android.gms.common.internal.Preconditions;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class AdView extends BaseAdView {
    /**
     * Timing for construction spans two constructors: the private one starts it after super
     * returns, and this one stops it once the chained call is back, because Java requires
     * this(...) to be the first statement.
     */
    public AdView(Context context) {
        // The StartTimeStats argument only selects the private overload with the extra parameter;
        // the private constructor never reads it.
        this(context, StartTimeStats.getInstance());
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;)V");
        // The key here is the bare method descriptor, while the start call used "com.google.ads|"
        // followed by the same descriptor; both strings must be updated together if a signature
        // changes.
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Same pairing as the one-argument constructor: the private overload starts timing and this
     * body logs and stops it.
     */
    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * Passes defStyle through to the four-argument base constructor; the trailing 0 given there
     * goes to BaseAdView as is.
     */
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, StartTimeStats.getInstance());
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Runs super first, then logs and starts timing only if DexBridge reports the SDK enabled,
     * while the public caller calls stopMeasure whether or not timing started.
     */
    private AdView(Context context, AttributeSet attrs, int defStyle, StartTimeStats startTimeStats) {
        super(context, attrs, defStyle, 0);
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    private AdView(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
        super(context, attrs, 0);
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * Unlike the other private constructors, this one acts on the boolean returned by
     * startMeasureIfSDKEnabled.
     */
    private AdView(Context context, StartTimeStats startTimeStats) {
        super(context, 0);
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;)V");
        // The null check on context runs only when this returns true, and only after
        // super(context, 0) has already received context, so a disabled SDK skips it.
        if (DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/AdView;-><init>(Landroid/content/Context;)V")) {
            Preconditions.checkNotNull(context, "Context cannot be null");
        }
    }

    /**
     * When enabled, destroy goes through the timed helper; when disabled it falls through to
     * super.destroy, so the base teardown runs on both paths.
     */
    @Override
    public final void destroy() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->destroy()V");
        // isSDKEnabled is queried on every call rather than cached, so the branch taken can differ
        // between calls if the flag changes.
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->destroy()V");
            // stopMeasure follows the helper directly, so the timed span covers only the base
            // destroy call.
            safedk_AdView_destroy_65f9b60d0300d516a211b73f981ce123();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->destroy()V");
            return;
        }
        // Reached only when the SDK is disabled; the same base call as the helper makes, without
        // timing.
        super.destroy();
    }

    /**
     * The enabled path returns the base listener through the helper; the disabled path still calls
     * super.getAdListener but discards the result and returns null, so callers must handle null
     * even after setting a listener.
     */
    @Override
    public final AdListener getAdListener() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->getAdListener()Lcom/google/android/gms/ads/AdListener;");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->getAdListener()Lcom/google/android/gms/ads/AdListener;");
            AdListener adListener = safedk_AdView_getAdListener_6454877f63bd48c17c9cb2b924030d02();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->getAdListener()Lcom/google/android/gms/ads/AdListener;");
            return adListener;
        }
        super.getAdListener();
        return null;
    }

    @Override
    public final AdSize getAdSize() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->getAdSize()Lcom/google/android/gms/ads/AdSize;");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->getAdSize()Lcom/google/android/gms/ads/AdSize;");
            AdSize adSize = safedk_AdView_getAdSize_0891a3de19c00c7690e2619648a77f44();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->getAdSize()Lcom/google/android/gms/ads/AdSize;");
            return adSize;
        }
        // Same rule as getAdListener: the base size is fetched, discarded, and null returned while
        // the SDK is disabled.
        super.getAdSize();
        return null;
    }

    @Override
    public final String getAdUnitId() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->getAdUnitId()Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->getAdUnitId()Ljava/lang/String;");
            String adUnitId = safedk_AdView_getAdUnitId_e8a86a19419538a550074dd8b624cb94();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->getAdUnitId()Ljava/lang/String;");
            return adUnitId;
        }
        // The disabled path returns whatever DexBridge.generateEmptyObject builds for the String
        // descriptor, cast to String, instead of the base value.
        super.getAdUnitId();
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }

    @Override
    public final String getMediationAdapterClassName() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->getMediationAdapterClassName()Ljava/lang/String;");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->getMediationAdapterClassName()Ljava/lang/String;");
            String mediationAdapterClassName = safedk_AdView_getMediationAdapterClassName_90f5028b6bb5fa7c8e05b9685ca24390();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->getMediationAdapterClassName()Ljava/lang/String;");
            return mediationAdapterClassName;
        }
        // Same substitution as getAdUnitId: the base value is fetched and thrown away.
        super.getMediationAdapterClassName();
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }

    /**
     * Not an override; when disabled it returns null without touching the base class, and the
     * enabled path reads zzut through the helper.
     */
    public final VideoController getVideoController() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
            VideoController videoController = safedk_AdView_getVideoController_afae2046e3e8c24c151da8c7ef5a5395();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
            return videoController;
        }
        return null;
    }

    @Override
    public final boolean isLoading() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->isLoading()Z");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->isLoading()Z");
            boolean isLoading = safedk_AdView_isLoading_3572532364c2d199be6086c53dda2b5a();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->isLoading()Z");
            return isLoading;
        }
        // Returns false while disabled, whatever the base reports.
        super.isLoading();
        return false;
    }

    /**
     * Both branches reach BaseAdView.loadAd with the same adRequest; only the enabled path is
     * timed.
     */
    @Override
    @RequiresPermission("android.permission.INTERNET")
    public final void loadAd(AdRequest adRequest) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
            safedk_AdView_loadAd_24836f84fae859f78c9e17d8327adfbe(adRequest);
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
            return;
        }
        super.loadAd(adRequest);
    }

    /**
     * No logging here, since layout passes call onMeasure repeatedly; when the SDK is disabled the
     * view measures to 0 by 0 and takes no room in its parent, otherwise the base measurement
     * applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    /**
     * pause and resume follow destroy: the base call happens in both branches, timed only when
     * enabled.
     */
    @Override
    public final void pause() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->pause()V");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->pause()V");
            safedk_AdView_pause_840c815929f053eacd9a005cc721e63e();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->pause()V");
            return;
        }
        super.pause();
    }

    @Override
    public final void resume() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->resume()V");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->resume()V");
            safedk_AdView_resume_3236b835a698b01372d3df27c3fde3cf();
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->resume()V");
            return;
        }
        super.resume();
    }

    /**
     * Each safedk_ helper is the timed body for its public wrapper and only forwards to the
     * BaseAdView version; the helpers are public and not final, unlike the wrappers.
     */
    public void safedk_AdView_destroy_65f9b60d0300d516a211b73f981ce123() {
        super.destroy();
    }

    public AdListener safedk_AdView_getAdListener_6454877f63bd48c17c9cb2b924030d02() {
        return super.getAdListener();
    }

    public AdSize safedk_AdView_getAdSize_0891a3de19c00c7690e2619648a77f44() {
        return super.getAdSize();
    }

    public String safedk_AdView_getAdUnitId_e8a86a19419538a550074dd8b624cb94() {
        return super.getAdUnitId();
    }

    public String safedk_AdView_getMediationAdapterClassName_90f5028b6bb5fa7c8e05b9685ca24390() {
        return super.getMediationAdapterClassName();
    }

    /**
     * Yields null when zzut is null; otherwise asks zzut for its VideoController.
     */
    public VideoController safedk_AdView_getVideoController_afae2046e3e8c24c151da8c7ef5a5395() {
        return this.zzut != null ? this.zzut.getVideoController() : null;
    }

    public boolean safedk_AdView_isLoading_3572532364c2d199be6086c53dda2b5a() {
        return super.isLoading();
    }

    @RequiresPermission("android.permission.INTERNET")
    public void safedk_AdView_loadAd_24836f84fae859f78c9e17d8327adfbe(AdRequest adRequest) {
        super.loadAd(adRequest);
    }

    public void safedk_AdView_pause_840c815929f053eacd9a005cc721e63e() {
        super.pause();
    }

    public void safedk_AdView_resume_3236b835a698b01372d3df27c3fde3cf() {
        super.resume();
    }

    /**
     * The three setter helpers hand their argument to the base setter unchanged, so null or
     * repeated values are handled however BaseAdView handles them.
     */
    public void safedk_AdView_setAdListener_a438c40ab60420c2b347b47adf8edb3c(AdListener adListener) {
        super.setAdListener(adListener);
    }

    public void safedk_AdView_setAdSize_ac6b2c34801dc4f4b0a202ee50cdf98c(AdSize adSize) {
        super.setAdSize(adSize);
    }

    public void safedk_AdView_setAdUnitId_2726da161410df04918f7897ba47dfb9(String str) {
        super.setAdUnitId(str);
    }

    /**
     * Setters mirror loadAd: the value reaches the base setter on both paths, so a disabled SDK
     * loses only the timing, not the call.
     */
    @Override
    public final void setAdListener(AdListener adListener) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
            safedk_AdView_setAdListener_a438c40ab60420c2b347b47adf8edb3c(adListener);
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
            return;
        }
        super.setAdListener(adListener);
    }

    @Override
    public final void setAdSize(AdSize adSize) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
            safedk_AdView_setAdSize_ac6b2c34801dc4f4b0a202ee50cdf98c(adSize);
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
            return;
        }
        super.setAdSize(adSize);
    }

    /**
     * The start and stop calls use identical descriptor strings, and StartTimeStats receives the
     * "com.google.ads" key only at start.
     */
    @Override
    public final void setAdUnitId(String str) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/AdView;->setAdUnitId(Ljava/lang/String;)V");
        if (DexBridge.isSDKEnabled("com.google.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/AdView;->setAdUnitId(Ljava/lang/String;)V");
            safedk_AdView_setAdUnitId_2726da161410df04918f7897ba47dfb9(str);
            startTimeStats.stopMeasure("Lcom/google/android/gms/ads/AdView;->setAdUnitId(Ljava/lang/String;)V");
            return;
        }
        super.setAdUnitId(str);
    }
}
