/*
 * Wraps a native content ad view so that each public call is logged, timed and gated on whether
 * the SDK registered as com.google.ads is enabled. Public constructors pass an extra
 * StartTimeStats argument to reach private overloads. Those build the superclass view and start a
 * measurement, and the public constructor then logs and stops it. Each public setter and getter
 * follows the same path: log, check DexBridge.isSDKEnabled, wrap a call to a public safedk_
 * delegate in startMeasure and stopMeasure, and return. The delegates do the real work by handing
 * a fixed string key and the view to the superclass through zza, or by asking zzp for the view
 * under that key, so each setter and getter pair shares one key. When the SDK is disabled, setters
 * do nothing, getters hand back placeholder objects and onMeasure reports a zero size.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.internal.ads.zzane;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * The view to be used for a native content ad.
 */
public final class NativeContentAdView extends NativeAdView {



    /**
     * The private overload this reaches calls startMeasureIfSDKEnabled after super returns. The
     * matching stopMeasure runs here, after a second log line, so each constructor emits two
     * identical log messages.
     */
    public NativeContentAdView(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * This is the layout-inflation entry point and follows the same two steps: the private
     * overload builds the view and starts the measure, and this one logs and stops it. The view is
     * always built, because no constructor checks the enabled flag before calling super.
     */
    public NativeContentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * This works the same as the two-argument form, with defStyle passed through unchanged to the
     * superclass.
     */
    public NativeContentAdView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, StartTimeStats.getInstance());
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * This adds defStyleRes and otherwise matches the other public constructors.
     */
    public NativeContentAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        this(context, attrs, defStyle, defStyleRes, StartTimeStats.getInstance());
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
    }

    /**
     * The private overloads differ from the public ones only by the trailing StartTimeStats
     * parameter, which gives each one a distinct signature. Its value is never read. Java requires
     * super to come first, so the start call can only follow it.
     */
    private NativeContentAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes, StartTimeStats startTimeStats) {
        super(context, attrs, defStyle, defStyleRes);
        // The boolean result is discarded, so construction goes the same way whether or not the
        // SDK is enabled.
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
    }

    /**
     * This is the three-argument target, with the same super-then-start-then-log order.
     */
    private NativeContentAdView(Context context, AttributeSet attrs, int defStyle, StartTimeStats startTimeStats) {
        super(context, attrs, defStyle);
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * This is the target of the layout-inflation constructor.
     */
    private NativeContentAdView(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
        super(context, attrs);
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * This is the target of the code-only constructor. It passes just the Context to the
     * superclass.
     */
    private NativeContentAdView(Context context, StartTimeStats startTimeStats) {
        super(context);
        DexBridge.startMeasureIfSDKEnabled("com.google.ads|Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;)V");
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * With the SDK disabled this returns before the delegate runs, so the view is never handed to
     * the superclass, and a later getter returns a placeholder rather than this view.
     */
    public final void setAdvertiserView(View s) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setAdvertiserView(Landroid/view/View;)V");
        // The check comes after the log line, so the call is logged even when it is then skipped.
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return;
        }
        // startMeasure is reached only on the enabled path, and it is paired with the stopMeasure
        // after the delegate under the same method signature string.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setAdvertiserView(Landroid/view/View;)V");
        safedk_NativeContentAdView_setAdvertiserView_99749ede76a08cebf5ccfbba81ffc06a(s);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setAdvertiserView(Landroid/view/View;)V");
    }

    /**
     * The delegate is public and does no gating or timing, so calling it directly skips the
     * enabled check. It passes the view to zza under key "1004", the same key getAdvertiserView
     * later passes to zzp.
     */
    public void safedk_NativeContentAdView_setAdvertiserView_99749ede76a08cebf5ccfbba81ffc06a(View s) {
        super.zza("1004", s);
    }


    /**
     * When the SDK is disabled this returns a new View built on the SafeDK application context
     * instead of null. That view has no parent, is a different object on every call, and is never
     * the one passed to the setter.
     */
    public final View getAdvertiserView() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->getAdvertiserView()Landroid/view/View;");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        // Only the delegate call is timed. The result is held in a local so that stopMeasure runs
        // before the return.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->getAdvertiserView()Landroid/view/View;");
        View localView = safedk_NativeContentAdView_getAdvertiserView_45976872b028c324e0f48271820ffb65();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->getAdvertiserView()Landroid/view/View;");
        return localView;
    }

    /**
     * This reads back under the advertiser key "1004", with no type check on the returned view.
     */
    public View safedk_NativeContentAdView_getAdvertiserView_45976872b028c324e0f48271820ffb65() {
        return super.zzp("1004");
    }


    /**
     * For example, with the SDK enabled, setBodyView(v) forwards v under "1002", and getBodyView
     * then asks zzp for "1002". With the SDK disabled, the setter returns before forwarding, and
     * the getter returns a fresh View, never v.
     */
    public final void setBodyView(View s) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setBodyView(Landroid/view/View;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setBodyView(Landroid/view/View;)V");
        safedk_NativeContentAdView_setBodyView_022e9c5a07606546c6b3ea1e2ad6fa59(s);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setBodyView(Landroid/view/View;)V");
    }

    /**
     * The body key is "1002". It must match the key in the body getter's delegate for the pair to
     * refer to the same entry.
     */
    public void safedk_NativeContentAdView_setBodyView_022e9c5a07606546c6b3ea1e2ad6fa59(View s) {
        super.zza("1002", s);
    }


    /**
     * The disabled and enabled paths can return different objects for the same slot, so callers
     * cannot rely on identity across a change in SDK state.
     */
    public final View getBodyView() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->getBodyView()Landroid/view/View;");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->getBodyView()Landroid/view/View;");
        View localView = safedk_NativeContentAdView_getBodyView_aa7830772bc709f3e1fe46f0362d0e56();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->getBodyView()Landroid/view/View;");
        return localView;
    }

    /**
     * This reads under "1002", the key that setBodyView's delegate writes with.
     */
    public View safedk_NativeContentAdView_getBodyView_aa7830772bc709f3e1fe46f0362d0e56() {
        return super.zzp("1002");
    }


    /**
     * This is the same gate-then-time pattern, for the call-to-action slot.
     */
    public final void setCallToActionView(View s) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setCallToActionView(Landroid/view/View;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setCallToActionView(Landroid/view/View;)V");
        safedk_NativeContentAdView_setCallToActionView_b9e6a64b2be0dbc48590722aa7687b6e(s);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setCallToActionView(Landroid/view/View;)V");
    }

    /**
     * The call-to-action key is "1003".
     */
    public void safedk_NativeContentAdView_setCallToActionView_b9e6a64b2be0dbc48590722aa7687b6e(View s) {
        super.zza("1003", s);
    }


    /**
     * The disabled branch gives a placeholder View here as well, so there is no null check for
     * callers to make on that path.
     */
    public final View getCallToActionView() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->getCallToActionView()Landroid/view/View;");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->getCallToActionView()Landroid/view/View;");
        View localView = safedk_NativeContentAdView_getCallToActionView_132caed176fb01ff47512792f143406c();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->getCallToActionView()Landroid/view/View;");
        return localView;
    }

    /**
     * This asks zzp for "1003", matching the call-to-action setter.
     */
    public View safedk_NativeContentAdView_getCallToActionView_132caed176fb01ff47512792f143406c() {
        return super.zzp("1003");
    }


    /**
     * This is the gated setter for the headline slot. Nothing is forwarded while the SDK is
     * disabled.
     */
    public final void setHeadlineView(View s) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setHeadlineView(Landroid/view/View;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setHeadlineView(Landroid/view/View;)V");
        safedk_NativeContentAdView_setHeadlineView_06a4b1291a133a6333db9f0f99514209(s);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setHeadlineView(Landroid/view/View;)V");
    }

    /**
     * The headline key is "1001", the lowest of the keys used in this class.
     */
    public void safedk_NativeContentAdView_setHeadlineView_06a4b1291a133a6333db9f0f99514209(View s) {
        super.zza("1001", s);
    }


    /**
     * The headline getter returns a placeholder View when the SDK is disabled, and otherwise
     * whatever zzp yields for "1001".
     */
    public final View getHeadlineView() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->getHeadlineView()Landroid/view/View;");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->getHeadlineView()Landroid/view/View;");
        View localView = safedk_NativeContentAdView_getHeadlineView_2dfa4dde027b0b22409dc61b87983680();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->getHeadlineView()Landroid/view/View;");
        return localView;
    }

    /**
     * This uses the same "1001" key as the headline setter's delegate.
     */
    public View safedk_NativeContentAdView_getHeadlineView_2dfa4dde027b0b22409dc61b87983680() {
        return super.zzp("1001");
    }


    /**
     * This is the gated setter for the image slot.
     */
    public final void setImageView(View s) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setImageView(Landroid/view/View;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setImageView(Landroid/view/View;)V");
        safedk_NativeContentAdView_setImageView_6644ed905c92fdc7ad0d40583c638314(s);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setImageView(Landroid/view/View;)V");
    }

    /**
     * The image key is "1005".
     */
    public void safedk_NativeContentAdView_setImageView_6644ed905c92fdc7ad0d40583c638314(View s) {
        super.zza("1005", s);
    }


    /**
     * The enabled path returns the zzp result for "1005" unchanged.
     */
    public final View getImageView() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->getImageView()Landroid/view/View;");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->getImageView()Landroid/view/View;");
        View localView = safedk_NativeContentAdView_getImageView_5153aeb43cb1db84d58742fe6ec58f31();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->getImageView()Landroid/view/View;");
        return localView;
    }

    /**
     * This reads under "1005", paired with setImageView.
     */
    public View safedk_NativeContentAdView_getImageView_5153aeb43cb1db84d58742fe6ec58f31() {
        return super.zzp("1005");
    }



    /**
     * This setter takes a MediaView rather than a plain View, but the gating and timing are the
     * same as in the other setters.
     */
    public final void setMediaView(MediaView s) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setMediaView(Lcom/google/android/gms/ads/formats/MediaView;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setMediaView(Lcom/google/android/gms/ads/formats/MediaView;)V");
        safedk_NativeContentAdView_setMediaView_f46a3bb998790118d6bf9532381b4422(s);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setMediaView(Lcom/google/android/gms/ads/formats/MediaView;)V");
    }

    /**
     * The media key is "1009". The MediaView is forwarded as a View through the same zza call.
     */
    public void safedk_NativeContentAdView_setMediaView_f46a3bb998790118d6bf9532381b4422(MediaView s) {
        super.zza("1009", s);
    }


    /**
     * Unlike the other getters, this one builds its disabled placeholder through DexBridge instead
     * of a View constructor, because the declared return type is MediaView.
     */
    public final MediaView getMediaView() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->getMediaView()Lcom/google/android/gms/ads/formats/MediaView;");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            // The object from generateEmptyObject is cast to MediaView. The descriptor string
            // names that class, so the cast is expected to match.
            return (MediaView) DexBridge.generateEmptyObject("Lcom/google/android/gms/ads/formats/MediaView;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->getMediaView()Lcom/google/android/gms/ads/formats/MediaView;");
        MediaView localMediaView = safedk_NativeContentAdView_getMediaView_2e08da3b5a8baf4eb384a6831b0ec080();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->getMediaView()Lcom/google/android/gms/ads/formats/MediaView;");
        return localMediaView;
    }

    /**
     * This is the only delegate that checks the type of what zzp returns, because it must narrow
     * View to MediaView.
     */
    public MediaView safedk_NativeContentAdView_getMediaView_2e08da3b5a8baf4eb384a6831b0ec080() {
        View mediaView = super.zzp("1009");
        // A view of the right type is returned as is, with no copying or wrapping.
        if (mediaView instanceof MediaView) {
            return (MediaView) mediaView;
        } else if(mediaView != null) {
            zzane.zzck("View is not an instance of MediaView");
        }
        // Both the wrong-type case and the empty case end here. On the enabled path the caller
        // then gets null, while the disabled path always returns an object.
        return null;
    }



    /**
     * This is the gated setter for the logo slot.
     */
    public final void setLogoView(View s) {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->setLogoView(Landroid/view/View;)V");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->setLogoView(Landroid/view/View;)V");
        safedk_NativeContentAdView_setLogoView_d8d75b4de51bc50eb2c3b052eea96630(s);
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->setLogoView(Landroid/view/View;)V");
    }

    /**
     * The logo key is "1006".
     */
    public void safedk_NativeContentAdView_setLogoView_d8d75b4de51bc50eb2c3b052eea96630(View s) {
        super.zza("1006", s);
    }


    /**
     * When the SDK is disabled this also returns a fresh placeholder View, matching the other View
     * getters.
     */
    public final View getLogoView() {
        Logger.d("GoogleMobileAdsAdMob|SafeDK: Execution> Lcom/google/android/gms/ads/formats/NativeContentAdView;->getLogoView()Landroid/view/View;");
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.ads", "Lcom/google/android/gms/ads/formats/NativeContentAdView;->getLogoView()Landroid/view/View;");
        View localView = safedk_NativeContentAdView_getLogoView_c6585ebcd5587b1fb5658331f5742132();
        startTimeStats.stopMeasure("Lcom/google/android/gms/ads/formats/NativeContentAdView;->getLogoView()Landroid/view/View;");
        return localView;
    }

    /**
     * This reads under "1006", paired with setLogoView.
     */
    public View safedk_NativeContentAdView_getLogoView_c6585ebcd5587b1fb5658331f5742132() {
        return super.zzp("1006");
    }

    /**
     * Layout is gated in the same way as the accessors, so a view that exists while the SDK is
     * disabled takes up no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The check runs on every measure pass, not once at construction.
        if(!DexBridge.isSDKEnabled("com.google.ads")){
            // An onMeasure that skips super must still call setMeasuredDimension, or View throws
            // IllegalStateException. A size of zero by zero makes the ad occupy no space.
            setMeasuredDimension(0,0);
            return;
        }

        // On the enabled path, measuring is left to NativeAdView, with both specs passed through
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
