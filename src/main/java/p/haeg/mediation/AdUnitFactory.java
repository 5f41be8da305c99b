/*
 * Picks the TrackedAd adapter for one ad from the ad context in MediationParams. For AdMob and
 * Mintegral interstitials, the ad object's class decides as well. Every chosen adapter is built
 * fresh with the same params object, and the class keeps no fields between calls. requireConfig is
 * a separate check that only rejects params without an ad listener.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBInterstitialHandler;

/**
 * Has only static methods and no state, so calls from any number of ads do not affect each other.
 */
public class AdUnitFactory {

    /**
     * Maps each ad context to its adapter. Returns null for contexts not listed, and for an
     * interstitial whose ad object matches none of the checked classes.
     */
    public static TrackedAd createAd(MediationParams params) throws AdIntegrationException {
        // A null context is the only case that throws. Every other unmatched case returns null.
        if (params.getAdContext() == null) {
            // The check comes before the switch because switching on a null enum would throw
            // NullPointerException instead of this exception.
            throw new AdIntegrationException("Couldn't find correct Ad Format Per SDK Network");
        }
        // Starting at null lets the interstitial cases and the default simply break without
        // assigning anything.
        TrackedAd trackedAd = null;
        // getAdContext is read a second time here, so the null check above holds only while the
        // params return the same context both times.
        switch(params.getAdContext()) {
            // AdMob and GAM banners share GamBannerAdapter, so changing that adapter changes both
            // formats.
            case ADMOB_BANNER:
                trackedAd = new GamBannerAdapter(params);
                break;
            case GAM_BANNER:
                trackedAd = new GamBannerAdapter(params);
                break;
            case ADMOB_NATIVEAD:
                // Only the JSON id of AdmobGamNativeAdReflectionIds is set; the other two are
                // null. The AdMob and GAM native cases differ only in which AdObjectType that id
                // is.
                trackedAd = new GamNativeLoader(params, new AdmobGamNativeAdReflectionIds(AdObjectType.ADMOB_NATIVE_JSON, null, null));
                break;
            case GAM_NATIVEAD:
                trackedAd = new GamNativeLoader(params, new AdmobGamNativeAdReflectionIds(AdObjectType.GAM_NATIVE_JSON, null, null));
                break;
            case ADMOB_NATIVE_CUSTOM_AD:
                // Custom-format ads use AdMobNativeCustomAdapter for both AdMob and GAM, and the
                // two are again told apart only by the JSON id.
                trackedAd = new AdMobNativeCustomAdapter(params, new AdmobGamNativeAdReflectionIds(AdObjectType.ADMOB_NATIVE_CUSTOM_AD_JSON, null, null));
                break;
            case GAM_NATIVE_CUSTOM_AD:
                trackedAd = new AdMobNativeCustomAdapter(params, new AdmobGamNativeAdReflectionIds(AdObjectType.GAM_NATIVE_CUSTOM_AD_JSON, null, null));
                break;
            case ADMOB_INTERSTITIAL:
                // AHAdMobInterstitialAd is checked first, so such an object never reaches the
                // plain InterstitialAd branch.
                if (params.getAdObject() instanceof AHAdMobInterstitialAd) {
                    // Both branches build the same adapter. What matters is whether the object is
                    // of either class, and an object of neither leaves trackedAd null.
                    trackedAd = new AdMobInterstitialAdapter(params);
                } else if (params.getAdObject() instanceof InterstitialAd) {
                    trackedAd = new AdMobInterstitialAdapter(params);
                }
                break;
            case GAM_INTERSTITIAL:
                // GAM interstitials get no object check, so any ad object under this context
                // reaches GamAdAttacher.
                trackedAd = new GamAdAttacher(params);
                break;
            case AUTOMATTIC_INTERSTITIAL:
                trackedAd = new AutomatticInterstitialAdapter(params);
                break;
            case AUTOMATTIC_BANNER:
                trackedAd = new BannerVerificationAdapter(params);
                break;
            case AUTOMATTIC_REWARDED:
                trackedAd = new MediationVerificationAdapter(params);
                break;
            // IronSource uses a separate adapter class for each of its three formats.
            case IRONSOURCE_BANNER:
                trackedAd = new IronSourceBannerLoader(params);
                break;
            case IRONSOURCE_REWARDED:
                trackedAd = new IronSourceRewardedVideoLoader(params);
                break;
            case IRONSOURCE_INTERSTITIAL:
                trackedAd = new IronSourceInterstitialLoader(params);
                break;
            case MINTEGRAL_BANNER:
                trackedAd = new MintegralBannerAdapter(params);
                break;
            case MINTEGRAL_REWARDED:
                trackedAd = new MintegralRewardedAd(params);
                break;
            case MINTEGRAL_INTERSTITIAL:
                // The video handler type is checked before the plain interstitial handler. Any
                // other object type leaves the result null.
                if (params.getAdObject() instanceof MBInterstitialVideoHandler) {
                    // For example, an MBInterstitialVideoHandler gets
                    // MintegralInterstitialAdapter, and an MBInterstitialHandler gets
                    // MintegralInterstitialHandlerAdapter.
                    trackedAd = new MintegralInterstitialAdapter(params);
                } else if (params.getAdObject() instanceof MBInterstitialHandler) {
                    trackedAd = new MintegralInterstitialHandlerAdapter(params);
                }
                break;
            case MINTEGRAL_NATIVEAD:
                trackedAd = new MintegralNativeLoader(params);
                break;
            case MESON_REWARDED:
                trackedAd = new MesonRewardedAdapter(params);
                break;
            case MESON_BANNER:
                trackedAd = new MesonBannerVerifier(params);
                break;
            case MESON_INTERSTITIAL:
                trackedAd = new InterstitialVerifier(params);
                break;
            case UNITY_BANNER:
                trackedAd = new UnityBannerLoader(params);
                break;
            case UNITY_INTERSTITIAL:
                trackedAd = new UnityInterstitialAdapter(params);
                break;
            case UNITY_REWARDED_AD:
                trackedAd = new UnityRewardedLoader(params);
                break;
            // Vungle banners and Vungle native banners share VungleBannerLoader.
            case VUNGLE_BANNER:
                trackedAd = new VungleBannerLoader(params);
                break;
            case VUNGLE_NATIVE_BANNER:
                trackedAd = new VungleBannerLoader(params);
                break;
            case VUNGLE_INTERSTITIAL:
                trackedAd = new VungleInterstitialLoader(params);
                break;
            case PANGLE_BANNER:
                trackedAd = new PangleBannerLoader(params);
                break;
            case PANGLE_REWARDED:
                trackedAd = new PangleRewardedLoader(params);
                break;
            case PANGLE_NATIVE:
                trackedAd = new PangleNativeAdAdapter(params);
                break;
            case PANGLE_INTERSTITIAL:
                trackedAd = new PangleInterstitialLoader(params);
                break;
            case VUNGLE_REWARDED_AD:
                trackedAd = new VungleRewardedAdapter(params);
                break;
            case PREBID_BANNER:
                trackedAd = new PrebidBannerLoader(params);
                break;
            case MAX_BANNER:
                // The four MAX formats each map to their own adapter class.
                trackedAd = new MaxBannerWrapper(params);
                break;
            case MAX_INTERSTITIAL:
                trackedAd = new MaxInterstitialWrapper(params);
                break;
            case MAX_REWARDED_AD:
                trackedAd = new AppLovinRewardedObriVex(params);
                break;
            case MAX_NATIVE_AD:
                trackedAd = new MaxNativeAdapter(params);
                break;
            case FYBER_INTERSTITIAL:
                trackedAd = new FyberInterstitialLoader(params);
                break;
            case FYBER_REWARDED_AD:
                trackedAd = new FyberRewardedLoader(params);
                break;
            case FYBER_BANNER:
                trackedAd = new FyberBannerAdapter(params);
                break;
            case PREBID_INTERSTITIAL:
                trackedAd = new PrebidInterstitialAdapter(params);
                break;
            case PREBID_REWARDED:
                trackedAd = new PrebidRewardedLoader(params);
                break;
            case PREBID_NATIVE:
                trackedAd = new PrebidNativeAdapter(params);
                break;
            // AdColony banners get AdColonyBannerLoader here; AdSessionLoadResult, also an
            // AdColony banner adapter, is not built by this switch.
            case ADCOLONY_BANNER:
                trackedAd = new AdColonyBannerLoader(params);
                break;
            case ADCOLONY_INTERSTITIAL:
                trackedAd = new AdColonyInterstitialLoader(params);
                break;
            case CUSTOM_BANNER:
                // The three custom mediation formats each have their own adapter, chosen by
                // context alone like most cases.
                trackedAd = new CustomMediationVerifier(params);
                break;
            case CUSTOM_INTERSTITIAL:
                trackedAd = new CustomMediationInterstitialAdapter(params);
                break;
            case CUSTOM_REWARDED:
                trackedAd = new CustomMediationAdapter(params);
                break;
            case APPDEAL_BANNER:
                trackedAd = new AppodealBannerAdapter(params);
                break;
            case APPDEAL_INTERSTITIAL:
                trackedAd = new AppodealMediationVerifier(params);
                break;
            case APPDEAL_REWARDED:
                trackedAd = new AppodealRewardedVerifier(params);
                break;
            case FACEBOOK_REWARDED_AD:
                // The five Facebook contexts each map to their own adapter, including separate
                // ones for native ads and native banner ads.
                trackedAd = new FacebookRewardedAdapter(params);
                break;
            case FACEBOOK_INTERSTITIAL:
                trackedAd = new FacebookInterstitialWrapper(params);
                break;
            case FACEBOOK_NATIVEAD:
                trackedAd = new FacebookNativeAdAdapter(params);
                break;
            case FACEBOOK_NATIVE_BANNER_AD:
                trackedAd = new FacebookNativeBannerAdapter(params);
                break;
            case FACEBOOK_BANNER:
                trackedAd = new FacebookBannerLoader(params);
                break;
            case GAM_REWARDED_AD:
                // GAM and AdMob rewarded ads, and their rewarded interstitial forms, use four
                // different adapters, unlike the shared banner adapter.
                trackedAd = new GamRewardedLoader(params);
                break;
            case ADMOB_REWARDED_AD:
                trackedAd = new AdMobRewardedLoader(params);
                break;
            case GAM_REWARDED_INTERSTITIAL_AD:
                trackedAd = new GamRewardedInterstitialLoader(params);
                break;
            case ADMOB_REWARDED_INTERSTITIAL_AD:
                trackedAd = new RewardedInterstitialAdapter(params);
                break;
            case XMEDIATOR_REWARDED:
                trackedAd = new RewardedVerificationAdapter(params);
                break;
            case XMEDIATOR_BANNER:
                trackedAd = new XMediatorBannerVerifier(params);
                break;
            case XMEDIATOR_INTERSTITIAL:
                trackedAd = new XMediatorInterstitialAdapter(params);
                break;
            case ADMOST_BANNER:
                trackedAd = new AdmostBannerAdapter(params);
                break;
            case ADMOST_INTERSTITIAL:
                trackedAd = new AdmostInterstitialAdapter(params);
                break;
            case ADMOST_REWARDED:
                trackedAd = new AdmostRewardedVerifier(params);
                break;
            case INMOBI_BANNER:
                trackedAd = new InMobiBannerLoader(params);
                break;
            case INMOBI_INTERSTITIAL:
                // InMobi interstitials and rewarded ads share InMobiFullscreenLoader, so the
                // context alone does not tell the adapter which format it has.
                trackedAd = new InMobiFullscreenLoader(params);
                break;
            case INMOBI_REWARDED:
                trackedAd = new InMobiFullscreenLoader(params);
                break;
            case INMOBI_NATIVE:
                trackedAd = new InMobiNativeAd(params);
                break;
            case MYTARGET_INTERSTITIAL:
                trackedAd = new MyTargetInterstitialAdapter(params);
                break;
            case MYTARGET_REWARDED:
                trackedAd = new MyTargetRewardedLoader(params);
                break;
            case MYTARGET_BANNER:
                trackedAd = new MyTargetBannerAdapter(params);
                break;
            case MYTARGET_NATIVE:
                // MyTargetNativeParams is the class built as the adapter for MyTarget native ads.
                trackedAd = new MyTargetNativeParams(params);
                break;
            // Unlisted contexts fall through, and the method returns null.
            default:
                // An unlisted context leaves trackedAd null without any error.
                break;
        }
        // The caller must handle null here, because only a null context is turned into an
        // exception.
        return trackedAd;
    }


    /**
     * Throws with the given message when no ad listener was supplied. It does nothing otherwise.
     */
    public static void requireConfig(MediationParams params, String missingListenerString) throws AdIntegrationException {
        // Only the listener is checked. The error text comes from the caller's argument, and no
        // other field of the params is read.
        if (params.getAdListener() == null) { throw new AdIntegrationException(missingListenerString); }
    }
}
