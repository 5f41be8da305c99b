/*
 * Checks that a MAX banner whose served ad is a Yandex banner is verified as a Yandex ad before
 * the app's onAdLoaded runs. The served view carries an AdResponse tag holding the ad's JSON and a
 * WebView child. The credentials bundle names the adapter class that the config's "desc" section
 * lists for Yandex banners.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.monetization.ads.base.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A Yandex ad served inside a mediator's ad is found there by reflection, as the Yandex config's "obj" depth says. */
@RunWith(RobolectricTestRunner.class)
public class YandexTest {
    @Test
    public void maxBannerWonByYandexIsFoundInTheServedAdAndVerified() throws Exception {
        // The "desc" section lists adapter class names per format, and "YandexBidAdapter" matches
        // the adapter_class put in the credentials below. The data section's "click" key is read
        // from the AdResponse JSON.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"yandex\":{\"desc\":{\"banner\":[\"YandexBidAdapter\"]},"
                + "\"banner\":{\"obj\":{\"md\":3},\"wv\":{\"md\":3},\"data\":{\"key\":\"click\",\"md\":2}}}},\"spl\":[]}", PrebidTest.RULES);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdView view = new MaxAdView("b-unit", MaxAdFormat.BANNER, null, activity);
        FrameLayout yandexBanner = new FrameLayout(activity);
        // The tag's JSON holds the "click" URL named by the config's data key.
        yandexBanner.setTag(new AdResponse("y-unit", "{\"click\":\"https://good.example/l\"}"));
        yandexBanner.addView(new WebView(activity));
        Bundle credentials = new Bundle();
        credentials.putString("adapter_class", "YandexBidAdapter");
        view.setServed(yandexBanner, credentials);
        PrebidTest.Calls calls = new PrebidTest.Calls();
        MaxAdViewAdListener app = new MaxAdViewAdListener() {
            public void onAdLoaded(MaxAd ad) { calls.got.add("app loaded"); }
            public void onAdDisplayed(MaxAd ad) { }
            public void onAdHidden(MaxAd ad) { }
            public void onAdClicked(MaxAd ad) { }
            public void onAdLoadFailed(String unit, MaxError error) { }
            public void onAdDisplayFailed(MaxAd ad, MaxError error) { }
            public void onAdExpanded(MaxAd ad) { }
            public void onAdCollapsed(MaxAd ad) { }
        };
        view.setListener(app);
        MibeFen.addBannerView(AdSdk.MAX, view, app, calls, PrebidTest.bidding(null, null));
        view.loadAd();
        // Polls up to 300 times with 100 ms sleeps, about 30 seconds, idling the main looper each
        // time until two calls are recorded.
        for (int i = 0; i < 300 && calls.got.size() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The string compare fixes the order: the verdict must be recorded before the app's loaded
        // callback.
        assertEquals("[verified YANDEX BANNER, app loaded]", calls.got.toString());
    }
}
