/*
 * Picks the handler for a Vungle interstitial. It builds a data holder for the ad, stores it on
 * the session, and returns VungleInterstitialAdapter when the holder reports support, otherwise
 * VungleInterstitialAd.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class VungleInterstitialFactory implements AdFactory {

    @Override
    public AdNetworkHandler create(AdSession adSession) {
        InterstitialAdInfo adInfo = (InterstitialAdInfo) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.INTERSTITIAL);
        String placementFieldName = getPlacementKey(adSession.getExtraData().getSdk());
        VungleInterstitialDataHolder adData = new VungleInterstitialDataHolder(adInfo, adSession.getExtraData().getSdk(), AdFormat.INTERSTITIAL, AdObjectType.VUNGLE_INTERSTITIAL_ADVERTISEMENT, adSession.getExtraData().resolveName(placementFieldName));
        adData.setAdRef(new WeakReference<>(adSession.getAd()));
        // The holder is stored on the session before either handler is built from that session.
        adSession.setMediationAd(adData);
        if (adData.isSupported()) {
            return new VungleInterstitialAdapter(adSession);
        } else {
            return new VungleInterstitialAd(adSession);
        }
    }

    public final String getPlacementKey(AdSdk adSdk) {
        // For example, a session mediated by MAX resolves the placementID field, and any mediator
        // not listed resolves placement_id.
        switch (adSdk) {
            case ADMOB:
            case GAM:
            case MAX:
                return "placementID";
            default:
                return "placement_id";
        }
    }
}
