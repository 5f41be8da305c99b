/*
 * Covers Prebid's own interstitial, banner and rewarded units and bids that win inside GAM or MAX,
 * and holds helpers the other test classes reuse: RULES, UUID, Calls, prebidRequest, seatbid,
 * bidding and await. For its own units, the engine returns a wrapping listener; the tests call it
 * and check that each event reaches the app and that the verdict matches the bid's VAST. For
 * in-app bidding, a request pair of targeting and bid server answer is passed through
 * InAppBidding. The last tests drive BidderAdLoader and PrebidExtraIdResolver directly on a
 * session that session builds.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.listeners.AHListener;
import com.mibefen.sdk.engine.mediators.gam.rewarded.AHGamRewardedAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.BannerView;
import org.prebid.mobile.api.rendering.InterstitialAdUnit;
import org.prebid.mobile.api.rendering.RewardedAdUnit;
import org.prebid.mobile.api.rendering.listeners.BannerViewListener;
import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener;
import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.networking.BaseNetworkTask;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** Prebid ads: its own ad units, and bids that win inside another mediator (in-app bidding). */
@RunWith(RobolectricTestRunner.class)
public class PrebidTest {
    /**
     * Any URL on bad.example, or on a subdomain of it, is blocked with MALICIOUS_URL;
     * NativeAdsTest and NimbusTest start the engine with these rules too.
     */
    static final String RULES = "{\"domains\":{\"bad.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";
    /**
     * A VAST 3.0 document whose only media file is on cdn.bad.example, so checking it gives a
     * block; tests swap the domain to get a copy that verifies.
     */
    static final String VAST = "<?xml version=\"1.0\"?><VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
            + "<MediaFile>https://cdn.bad.example/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    /** What the app and its AH listener are told. */
    static class Calls implements InterstitialAdUnitListener, AHListener {
        /**
         * Synchronised because await reads the list from the test thread while entries are added
         * by callbacks.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<>());

        @Override public void onAdLoaded(InterstitialAdUnit unit) { got.add("loaded"); }
        @Override public void onAdDisplayed(InterstitialAdUnit unit) { got.add("displayed"); }
        @Override public void onAdFailed(InterstitialAdUnit unit, AdException e) { got.add("failed"); }
        @Override public void onAdClicked(InterstitialAdUnit unit) { got.add("clicked"); }
        @Override public void onAdClosed(InterstitialAdUnit unit) { got.add("closed"); }
        @Override public void onAdVerified(Object ad, AdSdk sdk, AdFormat format, AdResult result) { got.add("verified " + sdk + " " + format); }
        /**
         * blockReasons prints as a bracketed list, which is why the expected strings end in
         * [MALICIOUS_URL].
         */
        @Override public void onAdBlocked(Object ad, AdSdk sdk, AdFormat format, AdResult result) { got.add("blocked " + sdk + " " + format + " " + result.blockReasons); }
    }

    @Test
    public void prebidInterstitialForwardsEveryEventAndIsBlockedByItsVast() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"prebid\":{\"desc\":{\"interstitial\":[\"PrebidInterstitialAdapter\"]}}}}", RULES);
        InterstitialAdUnit unit = new InterstitialAdUnit("cfg-1");
        unit.setBidResponse(new BidResponse(new Bid(VAST, "crid-7")));
        Calls calls = new Calls();
        // One Calls object is both the app's listener and the verdict listener, so both kinds of
        // entry land in one ordered list.
        InterstitialAdUnitListener listener = MibeFen.addInterstitial(AdSdk.PREBID, unit, calls, calls);

        // The result is already BLOCKED right after the load call, before the looper is idled.
        listener.onAdLoaded(unit);
        assertEquals(AdStateResult.BLOCKED, MibeFen.getInterstitialResult(unit).getAdStateResult());
        listener.onAdDisplayed(unit);
        listener.onAdClicked(unit);
        listener.onAdClosed(unit);
        listener.onAdFailed(unit, new AdException("x", "y"));
        // Runs posted main-thread work so every forwarded event is in the list before the
        // comparison; the verdict comes ahead of the app's loaded.
        ShadowLooper.idleMainLooper();
        assertEquals("[blocked PREBID INTERSTITIAL [MALICIOUS_URL], loaded, displayed, clicked, closed, failed]", calls.got.toString());
    }

    /** A Prebid banner view: the wrapping listener hands every event on; its winning VAST bid is checked. */
    @Test
    public void prebidBannerForwardsEveryEventAndIsVerifiedByItsVast() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"prebid\":{\"desc\":{\"banner\":[\"PrebidBannerLoader\"]}}}}", RULES);
        BannerView view = new BannerView(RuntimeEnvironment.getApplication());
        // The good.example copy of VAST has no ruled domain, so this unit is verified.
        view.setBidResponse(new BidResponse(new Bid(VAST.replace("bad.example", "good.example"), "crid-8")));
        List<String> got = new ArrayList<>();
        BannerViewListener app = new BannerViewListener() {
            @Override public void onAdLoaded(BannerView v) { got.add("loaded"); }
            @Override public void onAdDisplayed(BannerView v) { got.add("displayed"); }
            @Override public void onAdFailed(BannerView v, AdException e) { got.add("failed"); }
            @Override public void onAdClicked(BannerView v) { got.add("clicked"); }
            @Override public void onAdClosed(BannerView v) { got.add("closed"); }
        };
        Calls calls = new Calls();
        BannerViewListener listener = MibeFen.addBannerView(AdSdk.PREBID, view, app, calls);
        listener.onAdLoaded(view);
        listener.onAdDisplayed(view);
        listener.onAdClicked(view);
        listener.onAdClosed(view);
        listener.onAdFailed(view, new AdException("x", "y"));
        // The app listener gets all five events in order, while the verdict goes only to calls.
        assertEquals("[loaded, displayed, clicked, closed, failed]", got.toString());
        assertEquals("[verified PREBID BANNER]", calls.got.toString());
    }

    /** A Prebid rewarded unit gets the wrapping listener, which hands every event, the reward too, to the app's. */
    @Test
    public void prebidRewardedForwardsEveryEvent() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"prebid\":{\"desc\":{\"rewarded\":[\"PrebidRewardedLoader\"]}}}}", RULES);
        RewardedAdUnit unit = new RewardedAdUnit("cfg-r");
        unit.setBidResponse(new BidResponse(new Bid(VAST, "crid-9")));
        List<String> got = new ArrayList<>();
        RewardedAdUnitListener app = new RewardedAdUnitListener() {
            @Override public void onAdLoaded(RewardedAdUnit u) { got.add("loaded"); }
            @Override public void onAdDisplayed(RewardedAdUnit u) { got.add("displayed"); }
            @Override public void onAdFailed(RewardedAdUnit u, AdException e) { got.add("failed"); }
            @Override public void onAdClicked(RewardedAdUnit u) { got.add("clicked"); }
            @Override public void onAdClosed(RewardedAdUnit u) { got.add("closed"); }
            @Override public void onUserEarnedReward(RewardedAdUnit u) { got.add("reward"); }
        };
        // A separate Calls takes the verdict, and this test checks only forwarding.
        RewardedAdUnitListener listener = MibeFen.addRewardedAd(AdSdk.PREBID, unit, app, new Calls());
        listener.onAdLoaded(unit);
        listener.onAdDisplayed(unit);
        listener.onAdClicked(unit);
        listener.onUserEarnedReward(unit);
        listener.onAdClosed(unit);
        listener.onAdFailed(unit, new AdException("x", "y"));
        // onUserEarnedReward is passed on in its place, between clicked and closed.
        assertEquals("[loaded, displayed, clicked, reward, closed, failed]", got.toString());
    }

    static final String UUID = "3f9e2b1c-aaaa-bbbb-cccc-1234567890ab";
    /**
     * GAM config for bids won inside GAM: the tag entry names hb_cache_id, the key the served
     * creatives below carry, and the prebid regex matches ids shaped like UUID.
     */
    static final String GAM_PREBID = "{\"adSdks\":{\"gam\":{\"desc\":{\"banner\":[\"GamBanner\"]},\"banner\":{"
            + "\"tag\":{\"me\":\"hb_cache_id\",\"md\":4},"
            + "\"prebid\":{\"ad_uuid_regex_list\":[{\"reg\":\"[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\"}],"
            + "\"p_uuid\":{\"md\":3},\"p_data\":{\"md\":3}}}}},\"spl\":[]}";

    /** The app's Prebid request for the ad unit: its targeting keys and the bid server's answer. */
    static Pair<ArrayMap<String, String>, BaseNetworkTask> prebidRequest(String cacheId, String answer) {
        // Ordered map of the request's targeting keys: hb_pb and the cache id the winning bid must
        // carry.
        ArrayMap<String, String> targeting = new ArrayMap<>();
        targeting.put("hb_pb", "1.00");
        targeting.put("hb_cache_id", cacheId);
        // Pairs the targeting with a BaseNetworkTask that wraps the answer JSON; tests hand this
        // pair to bidding as the Prebid object.
        return new Pair<>(targeting, new BaseNetworkTask(answer));
    }

    static void await(Calls calls, int n) throws InterruptedException {
        // Tries at most 300 times, 100 ms apart, about 30 seconds in all, idling the main looper
        // each time so posted callbacks run; on timeout it returns quietly and leaves the failure
        // to the assertion.
        for (int i = 0; i < 300 && calls.got.size() < n; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Returns the same objects for every format and unit id, so the engine gets whatever the test
     * passes, including null.
     */
    static InAppBidding bidding(Object prebid, Object nimbus) {
        return new InAppBidding() {
            @Override public Object getPrebidObject(AdFormat adFormat, String unitId) { return prebid; }
            @Override public Object getNimbusObject(AdFormat adFormat, String unitId) { return nimbus; }
        };
    }

    static String seatbid(String cacheId, String adm) {
        // crid is cr- plus the first four characters of the cache id, so cr-3f9e for UUID; adm
        // goes through JSONObject.quote so markup or JSON nests as a string, and the targeting
        // repeats the cache id so the bid can be found by it.
        return "{\"seatbid\":[{\"bid\":[{\"crid\":\"cr-" + cacheId.substring(0, 4) + "\",\"adm\":" + JSONObject.quote(adm)
                + ",\"ext\":{\"prebid\":{\"targeting\":{\"hb_cache_id\":\"" + cacheId + "\"}}}}]}]}";
    }

    /** A GAM banner whose served creative names the winning Prebid bid's cache id is checked on the bid's markup. */
    @Test
    public void gamBannerWonByAPrebidBidIsMatchedByItsCacheId() throws Exception {
        EngineFixture.startBehindTheCheck(GAM_PREBID, RULES);
        AdManagerAdView view = new AdManagerAdView(RuntimeEnvironment.getApplication());
        view.setAdUnitId("/1/banner");
        view.setResponseInfo(new ResponseInfo("GamBanner", null));
        // The served script names UUID after hb_cache_id, which ties this banner to the bid in the
        // request below.
        view.setServed("<script>var t={hb_cache_id:'" + UUID + "'};</script>");
        Calls calls = new Calls();
        AdListener app = new AdListener() {
            @Override
            public void onAdLoaded() {
                calls.got.add("app loaded");
            }
        };
        view.setAdListener(app);
        // The bid's native link is on x.bad.example, so the block is credited to PREBID BANNER,
        // not GAM.
        Object request = prebidRequest(UUID, seatbid(UUID, "{\"native\":{\"link\":{\"url\":\"https://x.bad.example/c\"}}}"));
        MibeFen.addBannerView(AdSdk.GAM, view, app, calls, bidding(request, null));
        view.getAdListener().onAdLoaded();
        // Two entries are expected: the verdict, and the app's load recorded through calls.
        await(calls, 2);
        assertEquals("[blocked PREBID BANNER [MALICIOUS_URL], app loaded]", calls.got.toString());
    }

    /** A GAM rewarded ad whose served creative names the winning Prebid bid's cache id is checked on the bid's VAST. */
    @Test
    public void gamRewardedWonByABlockedPrebidBidIsBlockedAsPrebid() throws Exception {
        // The replace renames both the desc list key and the format key, so GamBanner is listed
        // under rewarded and the prebid lookup moves there too.
        EngineFixture.startBehindTheCheck(GAM_PREBID.replace("\"banner\"", "\"rewarded\""), RULES);
        // The top-level adapter name is null, so GamBanner can only come from the adapter response
        // list.
        RewardedAd ad = new RewardedAd("/1/rewarded", new ResponseInfo(null,
                Collections.singletonList(new AdapterResponseInfo("GamBanner", null, null))));
        ad.setServed("<script>var t={hb_cache_id:'" + UUID + "'};</script>");
        Calls calls = new Calls();
        RewardedAdLoadCallback app = new RewardedAdLoadCallback() { };
        // The engine is given a new AHGamRewardedAd, and the loaded RewardedAd reaches it later
        // through the wrapper's onAdLoaded.
        RewardedAdLoadCallback wrapper = MibeFen.addRewardedAd(AdSdk.GAM, new AHGamRewardedAd(), app, calls,
                bidding(prebidRequest(UUID, seatbid(UUID, VAST)), null));
        wrapper.onAdLoaded(ad);
        // Only the verdict is awaited, because the empty app callback records nothing.
        await(calls, 1);
        assertEquals("[blocked PREBID REWARDED [MALICIOUS_URL]]", calls.got.toString());
    }

    private static AdSession session(AdSdk mediator, Object prebid) {
        // Builds a session around a BANNER instance for unit /1/banner under the given mediator,
        // whose InAppBidding returns the given Prebid object.
        return new AdSession(new AdConfig(), new AdInstance(mediator, new Object(), AdFormat.BANNER, "/1/banner"), new Object(),
                new EventBus(AppScopeProvider.INSTANCE.getScope()), null, null, bidding(prebid, null));
    }

    /**
     * A MAX banner won through an adapter the MAX config lists as Prebid's gets Prebid's handler (before the network the
     * adapter's name describes), which finds the web view in the served ad.
     */
    @Test
    public void maxBannerWonThroughThePrebidAdapterIsVerifiedAsPrebid() throws Exception {
        // The desc list names PrebidMaxMediationAdapter under banner, and the prebid entry lists
        // PrebidMax among its adapters.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"applovin\":{\"desc\":{\"banner\":[\"PrebidMaxMediationAdapter\"]},\"banner\":{\"prebid\":{\"adapters\":[\"PrebidMax\"],\"wv\":{\"md\":4}},\"wv\":{\"md\":4}}}},\"spl\":[]}", RULES);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdView view = new MaxAdView("b-unit", MaxAdFormat.BANNER, null, activity);
        FrameLayout served = new FrameLayout(activity);
        served.addView(new WebView(activity));
        Bundle credentials = new Bundle();
        // The credentials name the adapter class that served the ad, which matches the class in
        // the config's desc list.
        credentials.putString("adapter_class", "PrebidMaxMediationAdapter");
        view.setServed(served, credentials);
        Calls calls = new Calls();
        // A proxy whose every method returns null works as a do-nothing MaxAdViewAdListener, so
        // the app records no events.
        Object app = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MaxAdViewAdListener.class}, (proxy, method, args) -> null);
        view.setListener((MaxAdViewAdListener) app);
        MibeFen.addBannerView(AdSdk.MAX, view, app, calls, bidding(new Object(), null));
        // Loading sends the served ad through the engine; one verdict entry is awaited.
        view.loadAd();
        await(calls, 1);
        assertEquals("[verified PREBID BANNER]", calls.got.toString());
    }

    /** A MAX-mediated Prebid bid names its impression by a key of the adapter's extras: that key's value, not the first entry's. */
    @Test
    public void maxMediatedBidIsFoundByTheImpressionIdItsExtrasName() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"applovin\":{\"banner\":{\"prebid\":{\"p_uuid\":{\"md\":3},\"p_data\":{\"md\":3}}}}}}", RULES);
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        // Extras keep insertion order: the first entry, the price key, holds imp-1, and the
        // response id key holds imp-2.
        extras.put("PrebidMaxMediationAdapterExtraPrice", "imp-1");
        extras.put("PrebidMaxMediationAdapterExtraResponseId", "imp-2");
        String answer = "{\"seatbid\":[{\"bid\":[{\"impid\":\"imp-1\",\"crid\":\"cr-1\",\"adm\":\"<div>one</div>\"},"
                + "{\"impid\":\"imp-2\",\"crid\":\"cr-2\",\"adm\":" + JSONObject.quote(VAST) + "}]}]}";
        // The ad pair is the extras map plus the bid server answer; both bids sit in one seat,
        // imp-1 with plain markup and imp-2 with VAST.
        Pair<Object, BaseNetworkTask> ad = new Pair<>(extras, new BaseNetworkTask(answer));
        PrebidExtraIdResolver resolver = new PrebidExtraIdResolver(session(AdSdk.MAX, ad));
        resolver.setAdRef(new WeakReference<>(ad));
        // Getting cr-2 shows that the value under the response id key, imp-2, chose the bid rather
        // than the first entry's imp-1; its VAST adm also makes isVast true.
        assertEquals("cr-2", resolver.getRawResponse());
        assertEquals(true, resolver.isVast());
    }

    /** The winning bid is the one whose targeting names the cache id (or hb_uuid); with no id, the first complete targeting. */
    @Test
    public void bidderPicksTheBidByCacheIdOrUuidOrTheFirstCompleteTargeting() {
        EngineFixture.startBehindTheCheck(GAM_PREBID, RULES);
        // Bid cr-a's targeting has only hb_pb and hb_cache_id c-a; bid cr-b's also has hb_bidder,
        // hb_cache_id c-b and hb_uuid u-b.
        String answer = "{\"seatbid\":[{\"bid\":["
                + "{\"crid\":\"cr-a\",\"adm\":\"{}\",\"ext\":{\"prebid\":{\"targeting\":{\"hb_pb\":\"1\",\"hb_cache_id\":\"c-a\"}}}},"
                + "{\"crid\":\"cr-b\",\"adm\":\"<div/>\",\"ext\":{\"prebid\":{\"targeting\":{\"hb_pb\":\"1\",\"hb_bidder\":\"x\",\"hb_cache_id\":\"c-b\",\"hb_uuid\":\"u-b\"}}}}]}]}";
        Object request = prebidRequest("c-a", answer);
        // Each pair is id:expected creative: c-a finds cr-a by cache id, u-b finds cr-b by
        // hb_uuid, and an empty id falls to cr-b, the first targeting with hb_bidder and hb_uuid;
        // nope finds nothing and gives an empty string, because null would print as nope:null.
        String[] expected = {"c-a:cr-a", "u-b:cr-b", ":cr-b", "nope:"};
        for (String pair : expected) {
            String[] idAndCrid = pair.split(":", -1);
            BidderAdLoader loader = new BidderAdLoader(session(AdSdk.GAM, request), idAndCrid[0]);
            // The loader holds the request only weakly, but the local request keeps it reachable
            // during the check.
            loader.setAdRef(new WeakReference<>(request));
            assertEquals(pair, idAndCrid[0] + ":" + loader.getRawResponse());
        }
    }

    /** A seat that holds no bids is passed over: the bid is found in the next seat, by cache id and by impression id. */
    @Test
    public void aSeatWithoutBidsIsPassedOver() {
        EngineFixture.startBehindTheCheck(GAM_PREBID, RULES);
        // The first seat is an empty object with no bid list; the only bid sits in the second
        // seat, with impid imp-1 and cache id c-a.
        String answer = "{\"seatbid\":[{},{\"bid\":[{\"impid\":\"imp-1\",\"crid\":\"cr-1\",\"adm\":\"<div/>\","
                + "\"ext\":{\"prebid\":{\"targeting\":{\"hb_cache_id\":\"c-a\"}}}}]}]}";
        Object request = prebidRequest("c-a", answer);
        BidderAdLoader loader = new BidderAdLoader(session(AdSdk.GAM, request), "c-a");
        loader.setAdRef(new WeakReference<>(request));
        // Found by cache id after skipping the empty seat.
        assertEquals("cr-1", loader.getRawResponse());
        // The same answer through the MAX path: the response id key names imp-1, so the bid is
        // found by impression id past the empty seat.
        Pair<Object, BaseNetworkTask> ad = new Pair<>(Collections.singletonMap("PrebidMaxMediationAdapterExtraResponseId", "imp-1"), new BaseNetworkTask(answer));
        PrebidExtraIdResolver resolver = new PrebidExtraIdResolver(session(AdSdk.MAX, ad));
        resolver.setAdRef(new WeakReference<>(ad));
        assertEquals("cr-1", resolver.getRawResponse());
    }
}
