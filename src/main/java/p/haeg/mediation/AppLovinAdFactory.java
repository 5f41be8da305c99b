package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Chooses the AppLovin interstitial handler based on what the parser finds in the session's ad.
 */
public class AppLovinAdFactory implements AdFactory {

    @Override
    public AdNetworkHandler create(AdSession session) {
        InterstitialConfig3 adConfig = (InterstitialConfig3) AdapterManager.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL);
        AdResponseParser adLoader = new AdResponseParser(
                adConfig,
                session.getExtraData().getSdk(),
                AdFormat.INTERSTITIAL,
                AdObjectType.APPLOVIN_INTERSTITIAL_OBJECT,
                AdObjectType.APPLOVIN_INTERSTITIAL_JSON,
                AdObjectType.APPLOVIN_INTERSTITIAL_CID,
                session.getExtraData().resolveName(getPlacementKey(session.getExtraData().getSdk())));

        adLoader.setAdRef(new WeakReference<Object>(session.getAd()));
        session.setMediationAd(adLoader);
        AdNetworkHandler adNetworkHandler;

        // Content takes priority over video. When neither is found, the default handler is used.
        if (adLoader.hasContent()) {
            adNetworkHandler = new AppLovinContentHandler(session);
        } else if (adLoader.isVideoReady()) {
            adNetworkHandler = new AppLovinVideoHandler(session);
        } else {
            adNetworkHandler = new AppLovinDefaultHandler(session);
        }

        return adNetworkHandler;
    }

    /**
     * Sessions from AdMob or GAM hold the placement under "zone_id", all others under
     * "placement_id".
     */
    public final String getPlacementKey(AdSdk adSdk) {
        switch (adSdk) {
            case ADMOB:
            case GAM:
                return "zone_id";
            default:
                return "placement_id";
        }
    }
}
