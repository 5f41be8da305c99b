/*
 * Tests ads served through AppLovin MAX: interstitial and rewarded ads wrapped by MibeFen and
 * shown in AppLovin's fullscreen activity, and a banner set up through BannerAdFactory with in-app
 * bidding. CONFIG maps MAX adapter names to the APPLOVIN network for each format and gives each
 * format's settings; RULES blocks bad.example. The inner App listener records each MAX callback in
 * the shared AdEvents and keeps the last loaded ad in served. loadAndShow then passes that ad back
 * to the wrapper's display and hide callbacks. Verdicts and app calls are compared as sets because
 * they are recorded on different threads.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinNetworkTest {
    /**
     * The "desc" lists are the adapter names that resolve to APPLOVIN: "AppLovin" for interstitial
     * and rewarded, and "AppLovinBidAdapter" for banner, the name the banner test's bid
     * credentials carry. Rewarded also has "raw" and "core" entries beside "wv", and "spl" lists
     * bad.example.
     */
    static final String CONFIG = "{\"adSdks\":{\"applovin\":{\"desc\":{\"interstitial\":[\"AppLovin\"],\"rewarded\":[\"AppLovin\"],\"banner\":[\"AppLovinBidAdapter\"]},"
            + "\"banner\":{\"max_adview\":{\"md\":4},\"wv\":{\"md\":4}},"
            + "\"interstitial\":{\"wv\":{\"md\":6}},"
            + "\"rewarded\":{\"raw\":{\"me\":\"\\\"ads\\\"\",\"md\":2},\"core\":{\"md\":2},\"wv\":{\"md\":6}}}},\"spl\":[\"bad.example\"]}";
    /**
     * Blocks bad.example and its subdomains, so the cdn.bad.example host in the rewarded markup
     * matches.
     */
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();

    /** The app's own MAX listener. */
    final App app = new App();

    /**
     * Implements both the rewarded and the ad view listener interfaces, so one object serves as
     * the app's listener for every format here; each callback adds "app <event>".
     */
    class App implements MaxRewardedAdListener, MaxAdViewAdListener {
        /**
         * Stores the ad so loadAndShow can replay it to the wrapper; the tests wait for "app
         * loaded" before reading served.
         */
        public void onAdLoaded(MaxAd ad) { served = ad; events.add("app loaded"); }
        public void onAdDisplayed(MaxAd ad) { events.add("app displayed"); }
        public void onAdHidden(MaxAd ad) { events.add("app hidden"); }
        public void onAdClicked(MaxAd ad) { events.add("app clicked"); }
        public void onAdLoadFailed(String unit, MaxError error) { events.add("app failed"); }
        public void onAdDisplayFailed(MaxAd ad, MaxError error) { events.add("app display failed"); }
        public void onUserRewarded(MaxAd ad, MaxReward reward) { events.add("app rewarded"); }
        public void onAdExpanded(MaxAd ad) { events.add("app expanded"); }
        public void onAdCollapsed(MaxAd ad) { events.add("app collapsed"); }
    }

    /**
     * The content root holds a WebView, so the engine has a web view to find inside AppLovin's
     * fullscreen activity.
     */
    static Activity fullscreenActivity() {
        Activity activity = Robolectric.buildActivity(AppLovinFullscreenActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new WebView(activity));
        activity.setContentView(root);
        return activity;
    }

    /**
     * Null until onAdLoaded runs; read only after "app loaded" is heard.
     */
    MaxAd served;

    /** Loads the ad through the wrapper the app set, shows it in AppLovin's activity and hides it once the verdict came. */
    Activity loadAndShow(MaxAdListener wrapper, Runnable load, String verdict) throws Exception {
        // The load reaches the app listener through the wrapper; the activity is built only after
        // the load, so it is present when the display is reported.
        load.run();
        events.awaiting("app loaded");
        Activity activity = fullscreenActivity();
        wrapper.onAdDisplayed(served);
        events.awaiting(verdict);
        // Hiding is sent only after the verdict, so the verdict is reached while the ad is on
        // display.
        wrapper.onAdHidden(served);
        return activity;
    }

    @Test
    public void maxInterstitialIsVerifiedInAppLovinsActivity() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        MaxInterstitialAd ad = new MaxInterstitialAd("i-unit", null, null);
        MaxAdListener wrapper = MibeFen.addInterstitial(AdSdk.MAX, ad, app, events);
        // The wrapper is set as the ad's listener, so MAX callbacks pass through MibeFen before
        // they reach app.
        ad.setListener(wrapper);
        loadAndShow(wrapper, ad::loadAd, "verified APPLOVIN INTERSTITIAL");
        assertEquals(AdEvents.set("app loaded", "app displayed", "verified APPLOVIN INTERSTITIAL", "app hidden"), events.heard());
    }

    /** The served AppLovin ad's JSON (found by reflection, "raw"/"core") holds VAST markup; the hosts it names are checked. */
    void maxRewardedWithMarkup(String unit, String host, String verdict) throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        MaxRewardedAd ad = MaxRewardedAd.getInstance(unit, null, null);
        // The served ad's JSON has a zone_id equal to the unit and one ad whose VAST xml names the
        // MediaFile host. With cdn.bad.example RULES matches and the verdict is a MALICIOUS_URL
        // block; with cdn.good.example nothing matches and the ad is verified.
        ad.setServed(new AppLovinAdBase("{\"zone_id\":\"" + unit + "\",\"ads\":[{\"ad_id\":\"7\",\"xml\":\"<VAST><MediaFile>https://" + host + "/v.mp4</MediaFile></VAST>\"}]}"));
        MaxRewardedAdListener wrapper = MibeFen.addRewardedAd(AdSdk.MAX, ad, app, events);
        ad.setListener(wrapper);
        loadAndShow(wrapper, ad::loadAd, verdict);
        assertEquals(AdEvents.set("app loaded", "app displayed", verdict, "app hidden"), events.heard());
    }

    @Test
    public void maxRewardedIsBlockedByAHostItsMarkupNames() throws Exception {
        maxRewardedWithMarkup("r-1", "cdn.bad.example", "blocked APPLOVIN REWARDED [MALICIOUS_URL]");
    }

    @Test
    public void maxRewardedWithCleanMarkupIsVerified() throws Exception {
        maxRewardedWithMarkup("r-2", "cdn.good.example", "verified APPLOVIN REWARDED");
    }

    /** With in-app bidding, the network is the one the winning bid's credentials name ("adapter_class"). */
    @Test
    public void maxBannerWonByABidIsVerifiedByTheBiddersCredentials() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdView view = new MaxAdView("b-unit", MaxAdFormat.BANNER, null, activity);
        AppLovinAdView banner = new AppLovinAdView(activity);
        banner.addView(new WebView(activity));
        Bundle credentials = new Bundle();
        // The bid credentials name AppLovinBidAdapter, which CONFIG's banner "desc" maps to
        // APPLOVIN, so the banner is judged as an APPLOVIN banner.
        credentials.putString("adapter_class", "AppLovinBidAdapter");
        view.setServed(banner, credentials);
        // The app listener is set directly on the view; BannerAdFactory receives the view, the
        // bidding object and the same listener through MediationParams.
        view.setListener(app);
        // A bidding source whose two lookups return null for every format and unit.
        InAppBidding bidding = new InAppBidding() {
            public Object getPrebidObject(AdFormat format, String unit) { return null; }
            public Object getNimbusObject(AdFormat format, String unit) { return null; }
        };
        BannerAdFactory.createBannerAd(new MediationParams(AdSdk.MAX, view, bidding, app, events, null));
        view.loadAd();
        // The verdict is awaited first; the test expects it together with "app loaded" and no
        // display callbacks.
        events.awaiting("verified APPLOVIN BANNER");
        events.awaiting("app loaded");
        assertEquals(AdEvents.set("verified APPLOVIN BANNER", "app loaded"), events.heard());
    }
}
