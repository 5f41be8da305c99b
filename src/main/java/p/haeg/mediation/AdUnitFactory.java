package p.haeg.mediation;

import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBInterstitialHandler;

public class AdUnitFactory {

    /**
     * Maps each ad context to its adapter. Returns null for contexts not listed, and for an
     * interstitial whose ad object matches none of the checked classes.
     */
    public static TrackedAd createAd(MediationParams params) throws AdIntegrationException {
        // A null context is the only case that throws. Every other unmatched case returns null.
        if (params.getAdContext() == null) {
            throw new AdIntegrationException("Couldn't find correct Ad Format Per SDK Network");
        }
        TrackedAd adInstance2 = null;
        switch(params.getAdContext()) {
            case ADMOB_BANNER:
                adInstance2 = new GamBannerAdapter(params);
                break;
            case GAM_BANNER:
                adInstance2 = new GamBannerAdapter(params);
                break;
            case ADMOB_NATIVEAD:
                adInstance2 = new GamNativeLoader(params, new AdmobGamNativeAdReflectionIds(AdObjectType.ADMOB_NATIVE_JSON, null, null));
                break;
            case GAM_NATIVEAD:
                adInstance2 = new GamNativeLoader(params, new AdmobGamNativeAdReflectionIds(AdObjectType.GAM_NATIVE_JSON, null, null));
                break;
            case ADMOB_NATIVE_CUSTOM_AD:
                adInstance2 = new AdMobNativeCustomAdapter(params, new AdmobGamNativeAdReflectionIds(AdObjectType.ADMOB_NATIVE_CUSTOM_AD_JSON, null, null));
                break;
            case GAM_NATIVE_CUSTOM_AD:
                adInstance2 = new AdMobNativeCustomAdapter(params, new AdmobGamNativeAdReflectionIds(AdObjectType.GAM_NATIVE_CUSTOM_AD_JSON, null, null));
                break;
            case ADMOB_INTERSTITIAL:
                // AHAdMobInterstitialAd is checked first, so such an object never reaches the
                // plain InterstitialAd branch.
                if (params.getAdObject() instanceof AHAdMobInterstitialAd) {
                    adInstance2 = new AdMobInterstitialAdapter(params);
                } else if (params.getAdObject() instanceof InterstitialAd) {
                    adInstance2 = new AdMobInterstitialAdapter(params);
                }
                break;
            case GAM_INTERSTITIAL:
                adInstance2 = new GamAdAttacher(params);
                break;
            case AUTOMATTIC_INTERSTITIAL:
                adInstance2 = new AutomatticInterstitialAdapter(params);
                break;
            case AUTOMATTIC_BANNER:
                adInstance2 = new BannerVerificationAdapter(params);
                break;
            case AUTOMATTIC_REWARDED:
                adInstance2 = new MediationVerificationAdapter(params);
                break;
            case IRONSOURCE_BANNER:
                adInstance2 = new IronSourceBannerLoader(params);
                break;
            case IRONSOURCE_REWARDED:
                adInstance2 = new IronSourceRewardedVideoLoader(params);
                break;
            case IRONSOURCE_INTERSTITIAL:
                adInstance2 = new IronSourceInterstitialLoader(params);
                break;
            case MINTEGRAL_BANNER:
                adInstance2 = new MintegralBannerAdapter(params);
                break;
            case MINTEGRAL_REWARDED:
                adInstance2 = new MintegralRewardedAd(params);
                break;
            case MINTEGRAL_INTERSTITIAL:
                // The video handler type is checked before the plain interstitial handler. Any
                // other object type leaves the result null.
                if (params.getAdObject() instanceof MBInterstitialVideoHandler) {
                    adInstance2 = new MintegralInterstitialAdapter(params);
                } else if (params.getAdObject() instanceof MBInterstitialHandler) {
                    adInstance2 = new MintegralInterstitialHandlerAdapter(params);
                }
                break;
            case MINTEGRAL_NATIVEAD:
                adInstance2 = new MintegralNativeLoader(params);
                break;
            case MESON_REWARDED:
                adInstance2 = new MesonRewardedAdapter(params);
                break;
            case MESON_BANNER:
                adInstance2 = new MesonBannerVerifier(params);
                break;
            case MESON_INTERSTITIAL:
                adInstance2 = new InterstitialVerifier(params);
                break;
            case UNITY_BANNER:
                adInstance2 = new UnityBannerLoader(params);
                break;
            case UNITY_INTERSTITIAL:
                adInstance2 = new UnityInterstitialAdapter(params);
                break;
            case UNITY_REWARDED_AD:
                adInstance2 = new UnityRewardedLoader(params);
                break;
            case VUNGLE_BANNER:
                adInstance2 = new VungleBannerLoader(params);
                break;
            case VUNGLE_NATIVE_BANNER:
                adInstance2 = new VungleBannerLoader(params);
                break;
            case VUNGLE_INTERSTITIAL:
                adInstance2 = new VungleInterstitialLoader(params);
                break;
            case PANGLE_BANNER:
                adInstance2 = new PangleBannerLoader(params);
                break;
            case PANGLE_REWARDED:
                adInstance2 = new PangleRewardedLoader(params);
                break;
            case PANGLE_NATIVE:
                adInstance2 = new PangleNativeAdAdapter(params);
                break;
            case PANGLE_INTERSTITIAL:
                adInstance2 = new PangleInterstitialLoader(params);
                break;
            case VUNGLE_REWARDED_AD:
                adInstance2 = new VungleRewardedAdapter(params);
                break;
            case PREBID_BANNER:
                adInstance2 = new PrebidBannerLoader(params);
                break;
            case MAX_BANNER:
                adInstance2 = new MaxBannerWrapper(params);
                break;
            case MAX_INTERSTITIAL:
                adInstance2 = new MaxInterstitialWrapper(params);
                break;
            case MAX_REWARDED_AD:
                adInstance2 = new AppLovinRewardedObriVex(params);
                break;
            case MAX_NATIVE_AD:
                adInstance2 = new MaxNativeAdapter(params);
                break;
            case FYBER_INTERSTITIAL:
                adInstance2 = new FyberInterstitialLoader(params);
                break;
            case FYBER_REWARDED_AD:
                adInstance2 = new FyberRewardedLoader(params);
                break;
            case FYBER_BANNER:
                adInstance2 = new FyberBannerAdapter(params);
                break;
            case PREBID_INTERSTITIAL:
                adInstance2 = new PrebidInterstitialAdapter(params);
                break;
            case PREBID_REWARDED:
                adInstance2 = new PrebidRewardedLoader(params);
                break;
            case PREBID_NATIVE:
                adInstance2 = new PrebidNativeAdapter(params);
                break;
            case ADCOLONY_BANNER:
                adInstance2 = new AdColonyBannerLoader(params);
                break;
            case ADCOLONY_INTERSTITIAL:
                adInstance2 = new AdColonyInterstitialLoader(params);
                break;
            case CUSTOM_BANNER:
                adInstance2 = new CustomMediationVerifier(params);
                break;
            case CUSTOM_INTERSTITIAL:
                adInstance2 = new CustomMediationInterstitialAdapter(params);
                break;
            case CUSTOM_REWARDED:
                adInstance2 = new CustomMediationAdapter(params);
                break;
            case APPDEAL_BANNER:
                adInstance2 = new AppodealBannerAdapter(params);
                break;
            case APPDEAL_INTERSTITIAL:
                adInstance2 = new AppodealMediationVerifier(params);
                break;
            case APPDEAL_REWARDED:
                adInstance2 = new AppodealRewardedVerifier(params);
                break;
            case FACEBOOK_REWARDED_AD:
                adInstance2 = new FacebookRewardedAdapter(params);
                break;
            case FACEBOOK_INTERSTITIAL:
                adInstance2 = new FacebookInterstitialWrapper(params);
                break;
            case FACEBOOK_NATIVEAD:
                adInstance2 = new FacebookNativeAdAdapter(params);
                break;
            case FACEBOOK_NATIVE_BANNER_AD:
                adInstance2 = new FacebookNativeBannerAdapter(params);
                break;
            case FACEBOOK_BANNER:
                adInstance2 = new FacebookBannerLoader(params);
                break;
            case GAM_REWARDED_AD:
                adInstance2 = new GamRewardedLoader(params);
                break;
            case ADMOB_REWARDED_AD:
                adInstance2 = new AdMobRewardedLoader(params);
                break;
            case GAM_REWARDED_INTERSTITIAL_AD:
                adInstance2 = new GamRewardedInterstitialLoader(params);
                break;
            case ADMOB_REWARDED_INTERSTITIAL_AD:
                adInstance2 = new RewardedInterstitialAdapter(params);
                break;
            case XMEDIATOR_REWARDED:
                adInstance2 = new RewardedVerificationAdapter(params);
                break;
            case XMEDIATOR_BANNER:
                adInstance2 = new XMediatorBannerVerifier(params);
                break;
            case XMEDIATOR_INTERSTITIAL:
                adInstance2 = new XMediatorInterstitialAdapter(params);
                break;
            case ADMOST_BANNER:
                adInstance2 = new AdmostBannerAdapter(params);
                break;
            case ADMOST_INTERSTITIAL:
                adInstance2 = new AdmostInterstitialAdapter(params);
                break;
            case ADMOST_REWARDED:
                adInstance2 = new AdmostRewardedVerifier(params);
                break;
            case INMOBI_BANNER:
                adInstance2 = new InMobiBannerLoader(params);
                break;
            case INMOBI_INTERSTITIAL:
                adInstance2 = new InMobiFullscreenLoader(params);
                break;
            case INMOBI_REWARDED:
                adInstance2 = new InMobiFullscreenLoader(params);
                break;
            case INMOBI_NATIVE:
                adInstance2 = new InMobiNativeAd(params);
                break;
            case MYTARGET_INTERSTITIAL:
                adInstance2 = new MyTargetInterstitialAdapter(params);
                break;
            case MYTARGET_REWARDED:
                adInstance2 = new MyTargetRewardedLoader(params);
                break;
            case MYTARGET_BANNER:
                adInstance2 = new MyTargetBannerAdapter(params);
                break;
            case MYTARGET_NATIVE:
                adInstance2 = new MyTargetNativeParams(params);
                break;
            // Unlisted contexts fall through, and the method returns null.
            default:
                break;
        }
        return adInstance2;
    }


    /**
     * Throws with the given message when no ad listener was supplied. It does nothing otherwise.
     */
    public static void requireConfig(MediationParams params, String missingListenerString) throws AdIntegrationException {
        if (params.getAdListener() == null) { throw new AdIntegrationException(missingListenerString); }
    }
}
