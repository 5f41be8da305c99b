/*
 * Checks that each BidMachine format, handed in as the raw ad object through an Appodeal instance
 * with BID_MACHINE selected, is verified and yields its creative id. verify() attaches a WebView
 * and an auction result to the ad, builds an adapter from an AdSession, and triggers onAdLoaded on
 * its handler. It then reads back the verdict and the creative id.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.bidmachine.AuctionResult;
import io.bidmachine.BidMachineAd;
import io.bidmachine.CreativeFormat;
import io.bidmachine.banner.BannerAd;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.rewarded.RewardedAd;

/** BidMachine ads served through a mediation platform (which hands over the network's ad as it is). */
@RunWith(RobolectricTestRunner.class)
public class BidMachineTest {
    /**
     * One settings block shared by all three formats; its "data" entry names "crid" as the key.
     */
    static final String FORMAT = "{\"obj\":{\"md\":3},\"wv\":{\"md\":3},\"data\":{\"key\":\"crid\",\"md\":3}}";

    /** Each format's handler finds the web view the ad renders in, and its creative id. */
    @Test
    public void eachFormatIsVerifiedOnceItsWebViewIsFound() throws Exception {
        // The block list has no domains, so every format is expected to be verified.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"bid_machine\":{\"interstitial\":" + FORMAT + ",\"rewarded\":" + FORMAT
                + ",\"banner\":" + FORMAT + "}}}", "{\"domains\":{}}");
        verify(new InterstitialAd(), AdFormat.INTERSTITIAL);
        verify(new RewardedAd(), AdFormat.REWARDED);
        verify(new BannerAd(), AdFormat.BANNER);
    }

    static void verify(BidMachineAd<?, ?, ?, ?, ?, ?> ad, AdFormat format) throws Exception {
        AdEvents events = new AdEvents();
        ad.setAdView(new WebView(RuntimeEnvironment.getApplication()));
        // The creative id is "cr-" followed by the format's name, for example "cr-BANNER", which
        // the last assertion reads back from the handler's ad unit.
        ad.setAuctionResult(new AuctionResult("cr-" + format, CreativeFormat.Banner));
        AdInstance instance = new AdInstance(AdSdk.APPODEAL, ad, format, "unit-1");
        // The instance belongs to Appodeal, but the selected network decides that the verdict
        // names BID_MACHINE.
        instance.setSelectedSdk(AdSdk.BID_MACHINE);
        AdAdapter adapter = AdNetworkParamsFactory.INSTANCE.createAdapter(
                new AdSession(new AdConfig(), instance, ad, new EventBus(AppScopeProvider.INSTANCE.getScope()), events, null, null));
        AdNetworkHandler handler = adapter.getAdNetworkHandler();
        handler.onAdLoaded(adapter.getAdObject());
        // awaiting returns every event heard; each call has a fresh AdEvents, so the first entry
        // is this format's verdict.
        assertEquals("verified BID_MACHINE " + format, events.awaiting("verified BID_MACHINE " + format).get(0));
        assertEquals("cr-" + format, ((BaseBannerAdapter) handler).adUnit.getCreativeId(null));
    }
}
