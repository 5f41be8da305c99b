/*
 * Wraps an ad view so that each public call is logged and then, depending on a switch checked
 * through DexBridge.isSDKEnabled("com.google.ads"), either timed or cut short. Every wrapped
 * method has one shape: log its JVM-style signature, check the switch, and when it is on, run a
 * public safedk_ helper between StartTimeStats.startMeasure and stopMeasure. The helper does the
 * real work through super or through zzut. When the switch is off, lifecycle calls and setters
 * still reach super, getters call super but return a default, the video methods return or do
 * nothing, and measuring gives the view zero size. Construction always ends in one of three
 * private constructors that receive a StartTimeStats instance fetched before the superclass
 * constructor runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;
import android.util.AttributeSet;

import com.google.android.gms.internal.ads.zzadh;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * The class is final, so no subclass can override these wrappers or reach the safedk_ helpers
 * through super to skip the logging and switch check.
 */
@zzadh
public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        // Routes to the private (Context, StartTimeStats) constructor near the end of the class,
        // which adds a trailing 1 to the superclass call.
        this(context, logAndGetStats("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;)V"));
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        this(context, attrs, logAndGetStats("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, logAndGetStats("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
    }

    // Logs the constructor call and fetches the stats, since nothing may run before this(...)
    private static StartTimeStats logAndGetStats(String message) {
        Logger.d(message);
        // The same instance reaches the private constructor as preInitStats, which calls
        // stopMeasure on it once the superclass constructor has finished.
        return StartTimeStats.getInstance();
    }

    @Override
    public final void destroy()
    {
        // Each wrapper logs before it checks the switch, so the call is recorded whether or not
        // the timed path runs.
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->destroy()V");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // Teardown reaches super on both paths; the switch decides only whether the call is timed.
        super.destroy();
        return;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        // startMeasure takes the package key plus the signature, while stopMeasure takes the
        // signature alone; both must carry the identical literal, and so should the log line
        // above.
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->destroy()V");
        // No try/finally surrounds the helper call, so if it throws, the stopMeasure call below is
        // not reached.
        safedk_NativeExpressAdView_destroy_50b16cbc99749609044976e7847245cd();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->destroy()V");
    }

    /**
     * Public helper that calls super.destroy() directly, with no logging, switch check or timing;
     * the enabled path of each wrapper goes through a helper like this one.
     */
    public void safedk_NativeExpressAdView_destroy_50b16cbc99749609044976e7847245cd() {
        super.destroy();
    }

    @Override
    public final AdListener getAdListener()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->getAdListener()Lcom/google/android/gms/ads/AdListener;");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // super.getAdListener() still runs, but its result is dropped and null is returned, so
        // callers must handle null here even after setting a listener.
        super.getAdListener();
        return null;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->getAdListener()Lcom/google/android/gms/ads/AdListener;");
        AdListener listener = safedk_NativeExpressAdView_getAdListener_bc1f6f3b8e75ecfdd378ff48607bceac();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->getAdListener()Lcom/google/android/gms/ads/AdListener;");
        return listener;
    }

    public AdListener safedk_NativeExpressAdView_getAdListener_bc1f6f3b8e75ecfdd378ff48607bceac() {
        return super.getAdListener();
    }

    @Override
    public final AdSize getAdSize()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->getAdSize()Lcom/google/android/gms/ads/AdSize;");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // The superclass size is read and then thrown away; callers get null while the switch is
        // off.
        super.getAdSize();
        return null;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->getAdSize()Lcom/google/android/gms/ads/AdSize;");
        AdSize size = safedk_NativeExpressAdView_getAdSize_a300253da30362e0520146a03b7b7c40();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->getAdSize()Lcom/google/android/gms/ads/AdSize;");
        return size;
    }

    public AdSize safedk_NativeExpressAdView_getAdSize_a300253da30362e0520146a03b7b7c40() {
        return super.getAdSize();
    }

    @Override
    public final String getAdUnitId()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->getAdUnitId()Ljava/lang/String;");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        super.getAdUnitId();
        // The returned String comes from DexBridge.generateEmptyObject for the String descriptor,
        // not from the superclass value that was just read.
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->getAdUnitId()Ljava/lang/String;");
        String adUnitId = safedk_NativeExpressAdView_getAdUnitId_dccf8d565af64aa354cc2d06d751c6d2();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->getAdUnitId()Ljava/lang/String;");
        return adUnitId;
    }

    public String safedk_NativeExpressAdView_getAdUnitId_dccf8d565af64aa354cc2d06d751c6d2() {
        return super.getAdUnitId();
    }

    @Override
    public final String getMediationAdapterClassName()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->getMediationAdapterClassName()Ljava/lang/String;");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        super.getMediationAdapterClassName();
        // Same fallback as getAdUnitId: super runs, but the caller receives the generated object
        // instead of the adapter class name.
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->getMediationAdapterClassName()Ljava/lang/String;");
        String className = safedk_NativeExpressAdView_getMediationAdapterClassName_a8457dc59a56d043831e6b0d49f28e55();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->getMediationAdapterClassName()Ljava/lang/String;");
        return className;
    }

    public String safedk_NativeExpressAdView_getMediationAdapterClassName_a8457dc59a56d043831e6b0d49f28e55() {
        return super.getMediationAdapterClassName();
    }

    public final VideoController getVideoController()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        return null;

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
        VideoController controller = safedk_NativeExpressAdView_getVideoController_3752ae7f73ebcf7619e744a709bdb581();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->getVideoController()Lcom/google/android/gms/ads/VideoController;");
        return controller;
    }

    public VideoController safedk_NativeExpressAdView_getVideoController_3752ae7f73ebcf7619e744a709bdb581() {
        // Reads from zzut rather than super; the other two video helpers use zzut in the same way.
        return zzut.getVideoController();
    }

    public final VideoOptions getVideoOptions()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->getVideoOptions()Lcom/google/android/gms/ads/VideoOptions;");
        // Returns null directly while the switch is off, so options stored earlier are not visible
        // through this getter then.
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        return null;

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->getVideoOptions()Lcom/google/android/gms/ads/VideoOptions;");
        VideoOptions options = safedk_NativeExpressAdView_getVideoOptions_e70ce3d148e51bafd1225e6b1d80fbcb();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->getVideoOptions()Lcom/google/android/gms/ads/VideoOptions;");
        return options;
    }

    public VideoOptions safedk_NativeExpressAdView_getVideoOptions_e70ce3d148e51bafd1225e6b1d80fbcb() {
        return zzut.getVideoOptions();
    }

    @Override
    public final boolean isLoading()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->isLoading()Z");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        super.isLoading();
        // Reports false whatever super.isLoading() returned, so a load started while the switch
        // was on may read as idle.
        return false;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->isLoading()Z");
        boolean loading = safedk_NativeExpressAdView_isLoading_b23157b4f61e2f4b3610717544ce0685();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->isLoading()Z");
        return loading;
    }

    public boolean safedk_NativeExpressAdView_isLoading_b23157b4f61e2f4b3610717544ce0685() {
        return super.isLoading();
    }

    @Override
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public final void loadAd(AdRequest request)
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // The request is forwarded to super on both paths; the switch decides only whether the
        // call is timed.
        super.loadAd(request);
        return;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
        safedk_NativeExpressAdView_loadAd_1411262bf825f4ccef788d9afcce6bac(request);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->loadAd(Lcom/google/android/gms/ads/AdRequest;)V");
    }

    /**
     * Carries the same INTERNET permission annotation as loadAd because it makes the same
     * superclass call.
     */
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public void safedk_NativeExpressAdView_loadAd_1411262bf825f4ccef788d9afcce6bac(AdRequest request) {
        super.loadAd(request);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // This method is neither logged nor timed, because it runs on every layout pass.
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // View.onMeasure requires setMeasuredDimension to be called before returning, or the
        // framework throws IllegalStateException; reporting 0x0 meets that rule and gives the view
        // no screen space.
        setMeasuredDimension(0, 0);
        return;
        }

        // With the switch on, the superclass measures using the parent's specs unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void pause()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->pause()V");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // Like destroy, pausing reaches super on both paths.
        super.pause();
        return;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->pause()V");
        safedk_NativeExpressAdView_pause_ec0c9535e8ba377bfb1aaeb38cb29148();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->pause()V");
    }

    public void safedk_NativeExpressAdView_pause_ec0c9535e8ba377bfb1aaeb38cb29148() {
        super.pause();
    }

    @Override
    public final void resume()
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->resume()V");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // Resuming also reaches super on both paths, so a pause/resume pair stays balanced even if
        // the switch differs between the two calls.
        super.resume();
        return;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->resume()V");
        safedk_NativeExpressAdView_resume_90c4d80648b42e488b2a0bb4929ebfa2();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->resume()V");
    }

    public void safedk_NativeExpressAdView_resume_90c4d80648b42e488b2a0bb4929ebfa2() {
        super.resume();
    }

    @Override
    public final void setAdListener(AdListener listener)
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // The listener is stored through super even when the switch is off, yet getAdListener
        // returns null in that state, so a set followed by a get does not round-trip.
        super.setAdListener(listener);
        return;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
        safedk_NativeExpressAdView_setAdListener_898a042ebc78fb4e12716bcd5708b3b3(listener);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->setAdListener(Lcom/google/android/gms/ads/AdListener;)V");
    }

    public void safedk_NativeExpressAdView_setAdListener_898a042ebc78fb4e12716bcd5708b3b3(AdListener listener) {
        super.setAdListener(listener);
    }

    @Override
    public final void setAdSize(AdSize size)
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // The size is stored on both paths, but getAdSize reports null while the switch is off.
        super.setAdSize(size);
        return;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
        safedk_NativeExpressAdView_setAdSize_96ac1fcd919e671088a51c9387c6b393(size);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->setAdSize(Lcom/google/android/gms/ads/AdSize;)V");
    }

    public void safedk_NativeExpressAdView_setAdSize_96ac1fcd919e671088a51c9387c6b393(AdSize size) {
        super.setAdSize(size);
    }

    @Override
    public final void setAdUnitId(String adUnitId)
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->setAdUnitId(Ljava/lang/String;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        {
        // The id is stored on both paths, while getAdUnitId returns the generated object instead
        // of it when the switch is off.
        super.setAdUnitId(adUnitId);
        return;
        }

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->setAdUnitId(Ljava/lang/String;)V");
        safedk_NativeExpressAdView_setAdUnitId_1a4046870c43a7c56ba98e37cb427c68(adUnitId);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->setAdUnitId(Ljava/lang/String;)V");
    }

    public void safedk_NativeExpressAdView_setAdUnitId_1a4046870c43a7c56ba98e37cb427c68(String adUnitId) {
        super.setAdUnitId(adUnitId);
    }

    public final void setVideoOptions(VideoOptions options)
    {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;->setVideoOptions(Lcom/google/android/gms/ads/VideoOptions;)V");
        // With the switch off, the options are dropped and zzut is never updated, unlike the
        // setters above that still reach super.
        if(!DexBridge.isSDKEnabled("com.google.ads"))
        return;

        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/NativeExpressAdView;->setVideoOptions(Lcom/google/android/gms/ads/VideoOptions;)V");
        safedk_NativeExpressAdView_setVideoOptions_1f95bd5c001f2c5b8a223b4bd453e4c4(options);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;->setVideoOptions(Lcom/google/android/gms/ads/VideoOptions;)V");
    }

    public void safedk_NativeExpressAdView_setVideoOptions_1f95bd5c001f2c5b8a223b4bd453e4c4(VideoOptions options) {
        // Writes to the same zzut that the getVideoOptions helper reads from.
        zzut.setVideoOptions(options);
    }

    // Each private constructor also ends the measurement for the public constructor that delegated to it
    private NativeExpressAdView(Context context, AttributeSet attrs, StartTimeStats preInitStats)
    {
        // Each of the three private constructors passes a trailing 1 to the superclass
        // constructor.
        super(context, attrs, 1);
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        // Timing for construction starts only if the switch is on, and only after super has
        // finished; this call takes package and signature joined by '|' in a single string, unlike
        // startMeasure's two arguments.
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        // preInitStats was fetched by logAndGetStats before super ran, so this stop is applied to
        // that earlier instance after the object is built.
        preInitStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * Reached from the three-argument public constructor; it passes defStyle through ahead of the
     * trailing 1.
     */
    private NativeExpressAdView(Context context, AttributeSet attrs, int defStyle, StartTimeStats preInitStats)
    {
        super(context, attrs, defStyle, 1);
        // The log runs after the superclass constructor, so each construction logs this signature
        // twice: once from logAndGetStats and once here.
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        preInitStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Reached from the Context-only public constructor; no AttributeSet is passed to the
     * superclass on this path.
     */
    private NativeExpressAdView(Context context, StartTimeStats preInitStats)
    {
        super(context, 1);
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;)V");
        // Same order as the other private constructors: log, start the switch-gated measure, then
        // stop on the stats instance passed in.
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;)V");
        preInitStats.stopMeasure("Lcom/google/android/gms/ads/NativeExpressAdView;-><init>(Landroid/content/Context;)V");
    }
}
