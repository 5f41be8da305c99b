/*
 * Picks the Chartboost interstitial handler for a session: wraps the configured adapter in an
 * AdWebViewConfig holding a weak reference to the session's ad, stores it on the session, then
 * chooses by the MRAID check first, VAST second, else the plain handler.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostLoaderFactory implements AdFactory {

    @Override
    public AdNetworkHandler create(AdSession adSession) {

        ChartboostAd adapter = (ChartboostAd) AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);

        AdWebViewConfig adContainer = new AdWebViewConfig(adapter);
        adContainer.setAdRef(new WeakReference<Object>(adSession.getAd()));
        adSession.setMediationAd(adContainer);

        if (adContainer.isMraidAd()) {
            return new ChartboostInterstitialAd(adSession);
        }
        if (adContainer.isVastAd()) {
            return new ChartboostInterstitialAdapter(adSession);
        } else {
            return new ChartboostInterstitialHandler(adSession);
        }
    }
}
