// Stand-in for the Bigo Ads SDK (closed ad SDK): a loaded interstitial ad, keeping the served ad's
// JSON and the view it renders in.
package sg.bigo.ads.api;

import android.view.View;

public class InterstitialAd {
    private final String adData;
    private final View adView;

    public InterstitialAd(String adData, View adView) {
        this.adData = adData;
        this.adView = adView;
    }
}
