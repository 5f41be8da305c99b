/*
 * Picks the banner AdUnitType from the mediation in params. For most mediations it first calls
 * requireConfig with a message that names the listener that integration needs. It then stores the
 * type and the BANNER format on params and leaves creation to AdUnitFactory.createAd. createAd
 * receives only params, so both setters must run before it.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * The banner counterpart of {@link InterstitialAdFactory}: maps the mediation to its banner ad unit
 * type, checks the listener each network's banner needs, then creates the ad.
 */
public class BannerAdFactory {

     /**
      * Each requireConfig call receives only params and a message; what it checks is decided
      * inside AdUnitFactory.
      */
     public static TrackedAd createBannerAd(MediationParams params) throws AdIntegrationException {
         AdUnitType adUnitType;
         switch (params.getMediation()) {
             case ADMOB:
                 AdUnitFactory.requireConfig(
                         params, "AdMob Banner Ad Integration must have 'AdListener' listener");
                 adUnitType = AdUnitType.ADMOB_BANNER;
                 break;
             case GAM:
                 AdUnitFactory.requireConfig(
                         params, "GAM Banner Ad Integration must have 'AdListener' listener");
                 adUnitType = AdUnitType.GAM_BANNER;
                 break;
             // MAX and APPLOVIN share one case: both become MAX_BANNER with the
             // MaxAdViewAdListener message.
             case MAX:
             case APPLOVIN:
                 AdUnitFactory.requireConfig(
                         params, "Applovin Banner Ad Integration must have 'MaxAdViewAdListener' listener");
                 adUnitType = AdUnitType.MAX_BANNER;
                 break;
             case IRONSOURCE:
                 AdUnitFactory.requireConfig(
                         params, "IronSource Banner Ad Integration must have 'BannerListener' listener");
                 adUnitType = AdUnitType.IRONSOURCE_BANNER;
                 break;
             case FACEBOOK:
                 AdUnitFactory.requireConfig(
                         params, "Facebook Banner Ad Integration must have 'AdListener' listener");
                 adUnitType = AdUnitType.FACEBOOK_BANNER;
                 break;
             case FYBER:
                 AdUnitFactory.requireConfig(
                         params, "Fyber Banner Ad Integration must have 'BannerListener' listener");
                 adUnitType = AdUnitType.FYBER_BANNER;
                 break;
             case ADCOLONY:
                 AdUnitFactory.requireConfig(
                         params, "AdColony Banner Ad Integration must have 'AdColonyAdViewListener' listener");
                 adUnitType = AdUnitType.ADCOLONY_BANNER;
                 break;
             case UNITY:
                 AdUnitFactory.requireConfig(
                         params, "Unity Banner Ad Integration must have 'BannerView.IListener' listener");
                 adUnitType = AdUnitType.UNITY_BANNER;
                 break;
             case VUNGLE:
                 AdUnitFactory.requireConfig(
                         params, "Vungle Banner Ad Integration must have [com.vungle.ads.BannerAdListener]");
                 adUnitType = AdUnitType.VUNGLE_BANNER;
                 break;
             case PANGLE:
                 AdUnitFactory.requireConfig(
                         params, "Pangle Banner Ad Integration must have [PAGBannerAdLoadListener]");
                 adUnitType = AdUnitType.PANGLE_BANNER;
                 break;
             case MYTARGET:
                 AdUnitFactory.requireConfig(
                         params, "MyTarget Banner Ad Integration must have [MyTargetViewListener]");
                 adUnitType = AdUnitType.MYTARGET_BANNER;
                 break;
             // From here down to CUSTOM and XMEDIATOR, each mediation maps straight to its type
             // with no requireConfig call, so this method runs no listener check for them.
             case MINTEGRAL:
                 adUnitType = AdUnitType.MINTEGRAL_BANNER;
                 break;
             case PREBID:
                 adUnitType = AdUnitType.PREBID_BANNER;
                 break;
             case INMOBI:
                 adUnitType = AdUnitType.INMOBI_BANNER;
                 break;
             case MESON:
                 adUnitType = AdUnitType.MESON_BANNER;
                 break;
             case APPODEAL:
                 adUnitType = AdUnitType.APPDEAL_BANNER;
                 break;
             case AUTOMATTIC:
                 adUnitType = AdUnitType.AUTOMATTIC_BANNER;
                 break;
             case ADMOST:
                 adUnitType = AdUnitType.ADMOST_BANNER;
                 break;
             case CUSTOM:
                 adUnitType = AdUnitType.CUSTOM_BANNER;
                 break;
             case XMEDIATOR:
                 adUnitType = AdUnitType.XMEDIATOR_BANNER;
                 break;
             // Any mediation value without a case here, a null one included through the switch
             // itself, ends creation before params is changed. For an unlisted value the exception
             // message names that value.
             default:
                 throw new AdIntegrationException("Unexpected value: " + params.getMediation());
         }
         // The switch never touches the context or the format; they are written only once a type
         // has been chosen.
         params.setAdContext(adUnitType);
         params.setAdFormat(AdFormat.BANNER);
         // createAd reads the unit type and format just set on params to decide what to build.
         return AdUnitFactory.createAd(params);
     }
}
