/*
 * Builds the handler that follows an AppLovin interstitial within an ad session. It fetches the
 * AppLovin interstitial config from the adapter manager and wraps it in a response parser. The
 * parser is given the session's mediating SDK and a placement name resolved from the key that
 * getPlacementKey picks for that SDK. The parser is then handed the session's ad and stored on the
 * session as its mediation ad. Finally a web-view handler bound to AppLovin's full-screen activity
 * is returned.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class AppLovinAdFactory implements AdFactory {

    @Override
    public AdNetworkHandler create(AdSession session) {
        AppLovinInterstitialConfig adConfig = (AppLovinInterstitialConfig) AdapterManager.getInstance().getAdapter(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL);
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
        // Content, video and other interstitials are all followed through their web view in
        // AppLovin's activity.
        return new WebViewAdHandler(session, AdSdk.APPLOVIN, "com.applovin.adview.AppLovinFullscreenActivity");
    }

    /**
     * AdMob and GAM mediation name the placement by "zone_id"; every other SDK uses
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
