package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FyberNetworkTest {
    static final String SPEC = "{\"key\":\"%s\",\"md\":4}";
    static final String CONFIG = "{\"adSdks\":{\"fyber\":{\"rewarded\":{"
            + "\"ctrl\":" + String.format(SPEC, "") + ",\"content\":" + String.format(SPEC, "")
            + ",\"cid\":" + String.format(SPEC, "X-IA-Creative-Id") + ",\"resp\":" + String.format(SPEC, "")
            + ",\"ctype\":" + String.format(SPEC, "X-IA-Creative-Type") + ",\"vtype\":" + String.format(SPEC, "X-IA-Video-Type")
            + ",\"adid\":" + String.format(SPEC, "X-IA-Ad-Id") + ",\"vast\":" + String.format(SPEC, "<VAST") + "}}}}";
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    final AdEvents events = new AdEvents();

    @Test
    public void rewardedVideoIsBlockedByItsVastAndItsActivityCloses() throws Exception {
        EngineFixture.startBehindTheCheck(CONFIG, RULES);
        Map<String, String> served = new HashMap<>();
        served.put("spotId", "r-spot");
        served.put("X-IA-Creative-Id", "cr-9");
        served.put("X-IA-Creative-Type", "8");
        served.put("X-IA-Video-Type", "video/mp4");
        served.put("vast", "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile><![CDATA[https://cdn.bad.example/v.mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
        spot.setServed(served, new InneractiveFullscreenUnitController(served));
        RewardedListener app = new RewardedListener() {
            public void onShow(String p, ImpressionData d) { events.add("app show"); }
            public void onClick(String p) { events.add("app click"); }
            public void onHide(String p) { events.add("app hide"); }
            public void onShowFailure(String p, ImpressionData d) { events.add("app failure"); }
            public void onAvailable(String p) { events.add("app available"); }
            public void onUnavailable(String p) { events.add("app unavailable"); }
            public void onCompletion(String p, boolean rewarded) { events.add("app completion"); }
            public void onRequestStart(String p) { events.add("app request"); }
        };
        String ad = "r-spot";
        RewardedListener wrapper = MibeFen.addRewardedAd(AdSdk.FYBER, ad, app, events);
        wrapper.onAvailable("r-spot");
        InneractiveFullscreenAdActivity activity = Robolectric.buildActivity(InneractiveFullscreenAdActivity.class).setup().get();
        wrapper.onShow("r-spot", new ImpressionData());
        wrapper.onClick("r-spot");
        wrapper.onHide("r-spot");
        assertEquals(Arrays.asList("app available", "blocked FYBER REWARDED [MALICIOUS_URL]", "app show", "app click", "app hide"), events.got);
        assertTrue(activity.isFinishing());
    }
}
