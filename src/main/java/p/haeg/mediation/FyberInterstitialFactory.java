/*
 * Picks the handler for a Fyber interstitial session. It fetches the Fyber interstitial adapter
 * and builds an InneractiveSpotLoader with the spot id and the set of interstitial object types.
 * It then stores that loader on the session as the mediation ad. The loader's isActiveSpot result
 * decides between the active-spot handler and the VAST handler.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class FyberInterstitialFactory implements AdFactory {

    @Override
    public AdNetworkHandler create(AdSession adSession) {
        // The cast assumes the manager returns a FyberInterstitialAdapter for this sdk and format
        // pair.
        FyberInterstitialAdapter adapter = (FyberInterstitialAdapter) AdapterManager.getInstance().
                getAdapter(AdSdk.FYBER, AdFormat.INTERSTITIAL);

        // The spot id is read from the session extras under a key that depends on the mediating
        // SDK, as getSpotIdKey shows.
        InneractiveSpotLoader helper = new InneractiveSpotLoader(adapter, adSession.getExtraData().getSdk(), AdFormat.INTERSTITIAL, adSession.getExtraData().resolveName(
                getSpotIdKey(adSession.getExtraData().getSdk())),
                new FyberReflectionIds(
                        AdObjectType.FYBER_INTERSTITIAL_OBJECT_INNER_ACTIVE_AD_SPOT_MANAGER,
                        AdObjectType.FYBER_INTERSTITIAL_CID,
                        AdObjectType.FYBER_INTERSTITIAL_OBJECT_INNER_ACTIVE_FULL_SCREEN_UNIT_CONTROLLER,
                        AdObjectType.FYBER_INTERSTITIAL_FULL_SCREEN_UNIT_CONTROLLER,
                        AdObjectType.FYBER_INTERSTITIAL_INNER_ACTIVE_AD_SPOT,
                        AdObjectType.FYBER_INTERSTITIAL_VAST_TAG,
                        AdObjectType.FYBER_INTERSTITIAL_VAST_ESCAPED_TAG,
                        AdObjectType.FYBER_INTERSTITIAL_HTML_VIEW_TAG
                ));

        // A weak reference, so the loader does not keep the ad object alive.
        helper.setAdRef(new WeakReference<>(adSession.getAd()));
        // Stored before either handler is constructed, so the session already holds the loader
        // when the handler receives it.
        adSession.setMediationAd(helper);

        // An active spot gets FyberInterstitialAd. Every other case falls back to
        // FyberInterstitialVastHandler.
        if (helper.isActiveSpot()) {
            return new FyberInterstitialAd(adSession);
        } else {
            return new FyberInterstitialVastHandler(adSession);
        }

    }

    /**
     * MAX maps to "placement_id". Every other SDK, such as ADMOB, maps to "spotId".
     */
    public final String getSpotIdKey(AdSdk adSdk) {
        switch (adSdk) {
            case MAX:
                return "placement_id";
            default:
                return "spotId";
        }
    }

}
