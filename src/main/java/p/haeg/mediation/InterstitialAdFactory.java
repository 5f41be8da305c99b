/*
 * Turns mediation parameters into a tracked interstitial ad. The chosen mediation selects the ad
 * unit type, and many mediations first pass their params through AdUnitFactory.requireConfig,
 * along with a message naming the listener they need. The type and the interstitial format are
 * then stored on the params, and AdUnitFactory.createAd builds the ad from them. The params object
 * is changed in place, so the caller sees the new context and format afterwards.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.adcolony.interstitial.AdColonyInterstitialWrapper;

public class InterstitialAdFactory {

     /**
      * Throws AdIntegrationException for any mediation without a case here. Every path that does
      * not throw must set adUnitType before the shared steps after the switch.
      */
     public static TrackedAd createInterstitialAd(MediationParams params) throws AdIntegrationException {
         AdUnitType adUnitType;
         // Cases with no requireConfig call, such as ADMOST or CUSTOM, go straight to their unit
         // type without a listener check.
         switch (params.getMediation()) {
             case ADMOST:
                 adUnitType = AdUnitType.ADMOST_INTERSTITIAL;
                 break;
             case APPODEAL:
                 adUnitType = AdUnitType.APPDEAL_INTERSTITIAL;
                 break;
             case MINTEGRAL:
                 adUnitType = AdUnitType.MINTEGRAL_INTERSTITIAL;
                 break;
             case IRONSOURCE:
                 AdUnitFactory.requireConfig(
                         params, "IronSource Interstitial Ad Integration must have 'InterstitialListener' listener");
                 adUnitType = AdUnitType.IRONSOURCE_INTERSTITIAL;
                 break;
             case UNITY:
                 AdUnitFactory.requireConfig(
                         params, "Unity Rewarded Video Ad Integration must have 'UnityInterstitialAd' instance");
                 adUnitType = AdUnitType.UNITY_INTERSTITIAL;
                 break;
             case FYBER:
                 AdUnitFactory.requireConfig(
                         params, "Fyber Interstitial Ad Integration must have 'InterstitialListener' listener");
                 adUnitType = AdUnitType.FYBER_INTERSTITIAL;
                 break;
             case CUSTOM:
                 adUnitType = AdUnitType.CUSTOM_INTERSTITIAL;
                 break;
             case VUNGLE:
                 AdUnitFactory.requireConfig(
                         params, "Vungle Interstitial Ad Integration must have [com.vungle.ads.BaseAdListener]");
                 adUnitType = AdUnitType.VUNGLE_INTERSTITIAL;
                 break;
             case AUTOMATTIC:
                 adUnitType = AdUnitType.AUTOMATTIC_INTERSTITIAL;
                 break;
             case MESON:
                 adUnitType = AdUnitType.MESON_INTERSTITIAL;
                 break;
             case XMEDIATOR:
                 adUnitType = AdUnitType.XMEDIATOR_INTERSTITIAL;
                 break;
             case FACEBOOK:
                 AdUnitFactory.requireConfig(
                         params,
                         "Facebook Interstitial Ad Integration must have 'InterstitialAdExtendedListener' listener");
                 adUnitType = AdUnitType.FACEBOOK_INTERSTITIAL;
                 break;
             // MAX and APPLOVIN share one case, so both get the same check and both produce
             // MAX_INTERSTITIAL.
             case MAX:
             case APPLOVIN:
                 AdUnitFactory.requireConfig(
                         params, "Applovin Interstitial Ad Integration must have 'MaxAdViewAdListener' listener");
                 adUnitType = AdUnitType.MAX_INTERSTITIAL;
                 break;
             case INMOBI:
                 adUnitType = AdUnitType.INMOBI_INTERSTITIAL;
                 break;
             case ADMOB:
                 AdUnitFactory.requireConfig(
                         params,
                         "AdMob Interstitial Ad Integration must have 'InterstitialAdLoadCallback' listener");
                 adUnitType = AdUnitType.ADMOB_INTERSTITIAL;
                 break;
             case GAM:
                 AdUnitFactory.requireConfig(
                         params,
                         "GAM Interstitial Ad Integration must have 'AdManagerInterstitialAdLoadCallback' listener");
                 adUnitType = AdUnitType.GAM_INTERSTITIAL;
                 break;
             case ADCOLONY:
                 AdUnitFactory.requireConfig(
                         params, "AcColony Interstitial Ad Integration must have 'AdColonyInterstitialListener' listener");
                 adUnitType = AdUnitType.ADCOLONY_INTERSTITIAL;
                 // Only AdColony has a new wrapper set as its ad object here, before createAd
                 // receives the params.
                 params.setAdObject(new AdColonyInterstitialWrapper());
                 break;
             case PREBID:
                 AdUnitFactory.requireConfig(
                         params, "Prebid Interstitial Ad Integration must have 'InterstitialAdUnitListener' listener");
                 adUnitType = AdUnitType.PREBID_INTERSTITIAL;
                 break;
             case PANGLE:
                 AdUnitFactory.requireConfig(
                         params, "Pangle Interstitial Ad Integration must have [PAGInterstitialAdLoadListener]");
                 adUnitType = AdUnitType.PANGLE_INTERSTITIAL;
                 break;
             case MYTARGET:
                 AdUnitFactory.requireConfig(
                         params, "MyTarget Interstitial Ad Integration must have [InterstitialAdListener]");
                 adUnitType = AdUnitType.MYTARGET_INTERSTITIAL;
                 break;
             default:
                 throw new AdIntegrationException("Unexpected value: " + params.getMediation());
         }
         // Both settings must come before createAd, which receives this same params object.
         params.setAdContext(adUnitType);
         params.setAdFormat(AdFormat.INTERSTITIAL);
         return AdUnitFactory.createAd(params);
     }
}
