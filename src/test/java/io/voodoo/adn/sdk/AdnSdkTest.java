/*
 * Tests AdnSdk's static API through Robolectric. Every test starts from an initialize call with
 * MAX_ADS and ends by putting the privacy and token settings back, since that static state
 * outlives a single test. Tokens are fetched through the callback by bidToken, which decodes them
 * into JSON so the tests can check counters, device fields and extra parameters.
 */
package io.voodoo.adn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import io.voodoo.adn.sdk.open.AdnAdPlacement;
import io.voodoo.adn.sdk.open.AdnInitializationStatus;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnSdk;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Initialisation, privacy settings and the bid token, through the public API. */
@RunWith(RobolectricTestRunner.class)
public class AdnSdkTest {

    @Before
    public void initialize() {
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS, status -> { });
    }

    @After
    public void resetSettings() {
        // Back to enforcement off, consent given, test mode off and empty extras, the values the
        // other tests rely on.
        AdnSdk.setAdsEnforcement(false);
        AdnSdk.setHasUserConsent(true);
        AdnSdk.setTestMode(false);
        AdnSdk.setBidTokenExtraParams("{}");
    }

    @Test
    public void initializesOnceAndAnswersLaterCallsWithTheStatus() {
        List<AdnInitializationStatus> statuses = new ArrayList<>();
        // A second initialize, even with another mediation type, reports INITIALIZED_SUCCESS to
        // its own callback. The list is checked with no wait, so the callback ran before the call
        // returned.
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.IRONSOURCE, statuses::add);
        List<Boolean> subscribed = new ArrayList<>();
        // Subscribing after initialisation runs the callback straight away, exactly once.
        AdnSdk.subscribeOnSdkInitialized(() -> subscribed.add(true));

        assertEquals(List.of(AdnInitializationStatus.INITIALIZED_SUCCESS), statuses);
        assertTrue(AdnSdk.isInitialized());
        assertEquals(List.of(true), subscribed);
        assertEquals("2.5.15", AdnSdk.getVersion());
    }

    @Test
    public void bidTokenCountsPerPlacementAndCarriesDeviceSignals() throws Exception {
        JSONObject first = bidToken(AdnAdPlacement.INTERSTITIAL);
        JSONObject rewarded = bidToken(AdnAdPlacement.REWARDED);
        JSONObject second = bidToken(AdnAdPlacement.INTERSTITIAL);

        assertEquals(first.getInt("token_index") + 1, second.getInt("token_index"));
        // token_index counts per placement and global_token_index across all placements. If first
        // has token_index 3 and global 10, then rewarded has global 11, and second has token_index
        // 4 and global 12.
        assertEquals(first.getInt("global_token_index") + 2, second.getInt("global_token_index"));
        assertEquals(first.getInt("global_token_index") + 1, rewarded.getInt("global_token_index"));
        assertEquals("2.5.15", second.getString("sdk_version"));
        assertEquals(0, second.getInt("test_mode"));
        assertFalse(second.getString("device_model").isEmpty());
        assertFalse(second.getString("gaid").isEmpty());
        assertFalse(second.getString("appset_id").isEmpty());
        assertEquals(0, second.getInt("limit_ad_tracking"));
    }

    @Test
    public void deviceFieldsAndExtrasOnlyWhenDeviceInfoMayBeSent() throws Exception {
        AdnSdk.setBidTokenExtraParams("{\"game_level\":7}");
        AdnSdk.setTestMode(true);
        // With enforcement on and no consent, the token leaves out device fields and extras but
        // still reports test_mode 1; giving consent brings both back.
        AdnSdk.setAdsEnforcement(true);
        AdnSdk.setHasUserConsent(false);
        JSONObject withoutConsent = bidToken(AdnAdPlacement.REWARDED);
        AdnSdk.setHasUserConsent(true);
        JSONObject withConsent = bidToken(AdnAdPlacement.REWARDED);

        assertFalse(withoutConsent.has("device_model"));
        assertFalse(withoutConsent.has("game_level"));
        assertEquals(1, withoutConsent.getInt("test_mode"));
        assertTrue(withConsent.has("device_model"));
        assertEquals(7, withConsent.getInt("game_level"));
        assertEquals("{\"game_level\":7}", AdnSdk.logBidTokenExtraParams());
    }

    @Test
    public void badExtraParamsAreLeftOutOfTheToken() throws Exception {
        // Text that is not JSON is left out rather than failing the token.
        AdnSdk.setBidTokenExtraParams("not json");
        JSONObject token = bidToken(AdnAdPlacement.INTERSTITIAL);

        assertTrue(token.has("device_model"));
        assertEquals("2.5.15", token.getString("sdk_version"));
    }

    static JSONObject bidToken(AdnAdPlacement placement) throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        AdnSdk.getBidToken(placement, response -> {
            token.set(response);
            done.countDown();
        });
        // Fails the test if no token arrives within 10 seconds; the token is Base64 without line
        // breaks over UTF-8 JSON.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return new JSONObject(new String(Base64.decode(token.get(), Base64.NO_WRAP), StandardCharsets.UTF_8));
    }
}
