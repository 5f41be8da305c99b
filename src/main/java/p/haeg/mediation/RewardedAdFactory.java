/*
 * Turns mediation parameters into a rewarded TrackedAd by choosing the AdUnitType that matches the
 * mediation, setting the format to REWARDED and delegating to AdUnitFactory.createAd. Some
 * mediations first go through AdUnitFactory.requireConfig, whose messages name the listener or ad
 * instance each one needs; the rest are mapped directly. A mediation without a case throws
 * AdIntegrationException before either the context or the format is set.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.adformat.AdFormat;

public class RewardedAdFactory {

    public static TrackedAd createRewardedAd(MediationParams mediationParams) throws AdIntegrationException {
        // A null mediation makes this enum switch throw NullPointerException rather than reach
        // default.
        switch (mediationParams.getMediation()) {
            // These nine mediations map straight to a context with no requireConfig check.
            case INMOBI:
                mediationParams.setAdContext(AdUnitType.INMOBI_REWARDED);
                break;
            case MESON:
                mediationParams.setAdContext(AdUnitType.MESON_REWARDED);
                break;
            case APPODEAL:
                mediationParams.setAdContext(AdUnitType.APPDEAL_REWARDED);
                break;
            case AUTOMATTIC:
                mediationParams.setAdContext(AdUnitType.AUTOMATTIC_REWARDED);
                break;
            case ADMOST:
                mediationParams.setAdContext(AdUnitType.ADMOST_REWARDED);
                break;
            case CUSTOM:
                mediationParams.setAdContext(AdUnitType.CUSTOM_REWARDED);
                break;
            case XMEDIATOR:
                mediationParams.setAdContext(AdUnitType.XMEDIATOR_REWARDED);
                break;
            case PREBID:
                mediationParams.setAdContext(AdUnitType.PREBID_REWARDED);
                break;
            case MINTEGRAL:
                mediationParams.setAdContext(AdUnitType.MINTEGRAL_REWARDED);
                break;
            case ADMOB:
                // Each checked case calls requireConfig with its own message before it sets the
                // context.
                AdUnitFactory.requireConfig(mediationParams, "AdMob Rewarded Ad Integration must have 'RewardedAdLoadCallback' listener");
                mediationParams.setAdContext(AdUnitType.ADMOB_REWARDED_AD);
                break;
            case GAM:
                AdUnitFactory.requireConfig(mediationParams, "GAM Rewarded Ad Integration must have 'RewardedAdLoadCallback' listener");
                mediationParams.setAdContext(AdUnitType.GAM_REWARDED_AD);
                break;
            case FACEBOOK:
                AdUnitFactory.requireConfig(mediationParams, "Facebook Rewarded Video Ad Integration must have 'RewardedVideoAd' instance");
                mediationParams.setAdContext(AdUnitType.FACEBOOK_REWARDED_AD);
                break;
            // Both mediation values share the MAX_REWARDED_AD context and the same check.
            case APPLOVIN:
            case MAX:
                AdUnitFactory.requireConfig(mediationParams, "AppLovin Rewarded Ad Integration must have 'MaxRewardedAdListener' listener");
                mediationParams.setAdContext(AdUnitType.MAX_REWARDED_AD);
                break;
            case FYBER:
                AdUnitFactory.requireConfig(mediationParams, "Fyber Rewarded Video Ad Integration must have 'FyberRewardedAd' instance");
                mediationParams.setAdContext(AdUnitType.FYBER_REWARDED_AD);
                break;
            case UNITY:
                AdUnitFactory.requireConfig(mediationParams, "Unity Rewarded Video Ad Integration must have 'UnityRewardedAd' instance");
                mediationParams.setAdContext(AdUnitType.UNITY_REWARDED_AD);
                break;
            case VUNGLE:
                AdUnitFactory.requireConfig(mediationParams, "Vungle Rewarded Video Ad Integration must have [com.vungle.ads.BaseAdListener]");
                mediationParams.setAdContext(AdUnitType.VUNGLE_REWARDED_AD);
                break;
            case IRONSOURCE:
                AdUnitFactory.requireConfig(mediationParams, "IronSource Rewarded Ad Integration must have 'RewardedVideoListener' listener");
                mediationParams.setAdContext(AdUnitType.IRONSOURCE_REWARDED);
                break;
            case PANGLE:
                AdUnitFactory.requireConfig(mediationParams, "Pangle Rewarded Video Ad Integration must have [PAGRewardedAdLoadListener]");
                mediationParams.setAdContext(AdUnitType.PANGLE_REWARDED);
                break;
            case MYTARGET:
                AdUnitFactory.requireConfig(mediationParams, "MyTarget Rewarded Ad Integration must have [RewardedAdListener]");
                mediationParams.setAdContext(AdUnitType.MYTARGET_REWARDED);
                break;
            default:
                throw new AdIntegrationException("Unexpected value: " + mediationParams.getMediation());
        }
        // Set after the switch so every accepted case ends with REWARDED, whatever the params held
        // before.
        mediationParams.setAdFormat(AdFormat.REWARDED);
        // createAd receives the params with both the ad context and the format filled in.
        return AdUnitFactory.createAd(mediationParams);
    }
}
