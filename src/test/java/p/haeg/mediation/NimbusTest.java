/*
 * Checks that a GAM banner whose served script carries the Nimbus bid's auction id is credited to
 * Nimbus, and that a banner with a different id stays with GAM. bannerServedBy builds the banner
 * and registers it with a Nimbus response through InAppBidding. It then fires the load on the
 * listener the view now holds and waits for both the verdict and the app's own onAdLoaded.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.adsbynimbus.request.NimbusResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A Nimbus bid that wins a GAM banner's auction is matched by its auction id (the GAM config's "iab" lookup). */
@RunWith(RobolectricTestRunner.class)
public class NimbusTest {
    static final String AUCTION = "5d0c1f2e-1111-2222-3333-444455556666";
    /**
     * The iab regex needs auction_id= followed by 36 hex digits or hyphens, which is the shape of
     * AUCTION.
     */
    static final String CONFIG = "{\"adSdks\":{\"gam\":{\"desc\":{\"banner\":[\"GamBanner\"]},\"banner\":{\"wv\":{\"md\":3},"
            + "\"tag\":{\"me\":\"auction_id\",\"md\":3},"
            + "\"iab\":{\"key\":\"auction_id=\",\"ml\":47,\"reg\":\"auction_id=[0-9a-f-]{36}\"}}}},\"spl\":[\"bad.example\"]}";

    private static String bannerServedBy(String auctionId) throws InterruptedException {
        EngineFixture.startBehindTheCheck(CONFIG, PrebidTest.RULES);
        AdManagerAdView view = new AdManagerAdView(RuntimeEnvironment.getApplication());
        view.setAdUnitId("/1/banner");
        view.setResponseInfo(new ResponseInfo("GamBanner", null));
        // The id sits between auction_id= and &w, so the regex can pull it out of the served
        // script.
        view.setServed("<script src=\"https://ads.example/render?auction_id=" + auctionId + "&w=320\"></script>");
        view.addView(new WebView(RuntimeEnvironment.getApplication()));
        PrebidTest.Calls calls = new PrebidTest.Calls();
        AdListener app = new AdListener() {
            @Override
            public void onAdLoaded() {
                calls.got.add("app loaded");
            }
        };
        view.setAdListener(app);
        NimbusResponse nimbus = new NimbusResponse(new NimbusResponse.Bid(AUCTION, "<crid>n-1", "static", "<div>mraid ad</div>"));
        // The load is fired on whatever listener the view holds after registration, and it still
        // reaches the app listener, which adds app loaded after the verdict.
        MibeFen.addBannerView(AdSdk.GAM, view, app, calls, PrebidTest.bidding(null, nimbus));
        view.getAdListener().onAdLoaded();
        // Waits for two entries: the verdict and the app's load call.
        PrebidTest.await(calls, 2);
        return calls.got.toString();
    }

    @Test
    public void gamBannerWonByTheNimbusBidIsVerifiedAsNimbus() throws Exception {
        assertEquals("[verified NIMBUS BANNER, app loaded]", bannerServedBy(AUCTION));
    }

    @Test
    public void anotherAuctionLeavesTheBannerToGam() throws Exception {
        // This id has the same shape, so the regex still matches, but it differs from AUCTION, so
        // no Nimbus bid is found and GAM is credited.
        assertEquals("[verified GAM BANNER, app loaded]", bannerServedBy("99999999-1111-2222-3333-444455556666"));
    }
}
