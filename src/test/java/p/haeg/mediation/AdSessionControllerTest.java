package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSessionControllerTest {
    private final Object ad = new Object();

    private AdSessionController session(String blockList) {
        EngineFixture.startBehindTheCheck("{}", blockList);
        AdSessionController session = new AdSessionController(AdFormat.INTERSTITIAL, new EventBus(AppScopeProvider.INSTANCE.getScope()), false, false, false);
        session.init("unit", new WebViewAdPresenter(AdSdk.APPLOVIN, ad, new AdInstance(AdSdk.MAX, ad, AdFormat.INTERSTITIAL, "unit")), null, null);
        return session;
    }

    private void report(AdSessionController session, boolean block) throws Exception {
        BlockMatch match = new BlockMatch(true, "https://bad.example/x", "bad.example", (block ? "1.0#" : "0.1#") + AdBlockReason.MALICIOUS_URL.getId(), true);
        session.reportMatch(ad, new JSONObject("{\"u\":\"https://bad.example/x\"}"), match, block, false);
    }

    /**
     * A block is reported at once and a mere report once the ad's tag came back; with the block
     * list's user-consumed gate ("duc") both wait until the user consumed the ad.
     */
    @Test
    public void reportsWaitForTheAdsEndAndTheUsersConsumption() throws Exception {
        AdSessionController session = session("{}");
        report(session, true);
        assertEquals(0, session.pendingQueue.size());
        report(session, false);
        assertEquals(1, session.pendingQueue.size());
        EventResult<String> tag = new EventResult<>();
        tag.add("bid-1");
        session.setEventCallback(tag);
        assertEquals(0, session.pendingQueue.size());

        AdSessionController gated = session("{\"duc\":true}");
        report(gated, true);
        gated.setEventCallback(tag);
        assertEquals(1, gated.pendingQueue.size());
        MibeFenSdkManager.INSTANCE.getAdHandler().emit(AdEventType.ON_USER_CONSUMED, ad);
        for (int i = 0; i < 40 && gated.pendingQueue.size() > 0; i++) Thread.sleep(25);
        assertEquals(0, gated.pendingQueue.size());
    }
}
