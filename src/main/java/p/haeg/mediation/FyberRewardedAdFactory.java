/*
 * Builds the handler for a Fyber rewarded ad session. A spot loader is built with the Fyber
 * rewarded config, the session's SDK, the placement name and the rewarded reflection ids, bound
 * weakly to the session's ad and set as the session's mediation ad. Whether the spot is active
 * then picks a Fyber adapter or a generic web view handler.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class FyberRewardedAdFactory implements AdFactory {

    public final FyberRewardedConfig adapter = (FyberRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.FYBER, AdFormat.REWARDED);

    @Override
    public AdNetworkHandler create(AdSession adSession) {
        // The config is fetched again instead of taken from the field, so each call sees
        // AdapterManager's current entry.
        FyberRewardedConfig fyberAdapter = (FyberRewardedConfig) AdapterManager.getInstance().getAdapter(AdSdk.FYBER, AdFormat.REWARDED);
        // The name key depends on the session's SDK: for MAX it is "placement_id", for any other
        // SDK "spotId".
        InneractiveSpotLoader adSpot = new InneractiveSpotLoader(
                fyberAdapter,
                adSession.getExtraData().getSdk(),
                AdFormat.REWARDED,
                adSession.getExtraData().resolveName(getPlacementKey(adSession.getExtraData().getSdk())),
                new FyberReflectionIds(
                        AdObjectType.FYBER_REWARDED_OBJECT_INNER_ACTIVE_AD_SPOT_MANAGER,
                        AdObjectType.FYBER_REWARDED_CID,
                        AdObjectType.FYBER_REWARDED_OBJECT_INNER_ACTIVE_FULL_SCREEN_UNIT_CONTROLLER,
                        AdObjectType.FYBER_REWARDED_FULL_SCREEN_UNIT_CONTROLLER,
                        AdObjectType.FYBER_REWARDED_INNER_ACTIVE_AD_SPOT,
                        AdObjectType.FYBER_REWARDED_VAST_TAG,
                        AdObjectType.FYBER_REWARDED_VAST_ESCAPED_TAG,
                        AdObjectType.FYBER_REWARDED_HTML_VIEW_TAG)
        );
        adSpot.setAdRef(new WeakReference<>(adSession.getAd()));
        // The loader is stored on the session before the handler is chosen, so either handler
        // receives a session that already carries it.
        adSession.setMediationAd(adSpot);
        if (adSpot.isActiveSpot()) {
            return new FyberRewardedAdapter(adSession);
        } else {
            return new WebViewAdHandler(adSession, AdSdk.FYBER, "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity");
        }
    }

    public final String getPlacementKey(AdSdk sdk) {
        switch (sdk) {
            case MAX:
                return "placement_id";
            default:
                return "spotId";
        }

    }
}
