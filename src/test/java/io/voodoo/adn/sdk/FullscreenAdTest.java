/*
 * Loads interstitial and rewarded ads from bid payloads through the public AdnSdk API, then shows
 * them. Each test then builds the ad screen that the SDK asked the host to start:
 * StaticAdActivity, MraidActivity or VastActivity. Clicks, closes, skips and countdowns are
 * simulated through WebView clients, views and touch events. Every test checks the exact order of
 * listener callbacks, and the VAST tests also check which tracker paths reached the AdnServer.
 * Load failures are checked as listener events carrying error names.
 */
package io.voodoo.adn.sdk;

import static io.voodoo.adn.AdnTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import io.voodoo.adn.AdnTestSupport;
import io.voodoo.adn.AdnTestSupport.RecordingListener;
import io.voodoo.adn.R;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnFullscreenAd;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnSdk;
import io.voodoo.adn.xenoss.internal.mraid.MraidActivity;
import io.voodoo.adn.xenoss.internal.staticad.StaticAdActivity;
import io.voodoo.adn.xenoss.internal.vast.VastActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.adn.AdnServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Interstitial and rewarded ads loaded from a bid payload and shown, through the public API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdnTestSupport.LoadingWebView.class)
public class FullscreenAdTest {

    /**
     * Host activity passed to every ad instance and inspected for the intents it starts.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Activities get a visual context with a display, as on a device (the VAST loader reads it).
        System.setProperty("robolectric.createActivityContexts", "true");
        // Initialised on each test, though the SDK keeps its first application context.
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS, status -> { });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Wraps markup as adm with bid_id "bid-1" and a close-button delay given as the string "5",
     * not a number.
     */
    static String payload(String adm) throws Exception {
        return new JSONObject().put("adm", adm).put("bid_id", "bid-1").put("layout",
                new JSONObject().put("close_button", new JSONObject().put("delay", "5"))).toString();
    }

    /**
     * Loads, fails with the recorded events if "loaded" never arrives within 30 s, and requires
     * canShow so each test starts from a showable ad.
     */
    private AdnFullscreenAd loaded(AdnFullscreenAd ad, RecordingListener listener, String adm) throws Exception {
        ad.load(AdnAdRequest.bidRequest("placement-1", payload(adm)));
        assertTrue(listener.events.toString(), waitFor(() -> listener.has("loaded"), 30_000));
        assertTrue(ad.canShow());
        return ad;
    }

    /**
     * show() only records the intent on the host under Robolectric; this checks its target class
     * and builds that screen with the same intent, so the screen can find the ad it belongs to.
     */
    private <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void staticHtmlInterstitialShowsCountsItsClickAndCloses() throws Exception {
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = loaded(AdnSdk.getInterstitialAdInstance(host, listener), listener,
                "<html><body><a href=\"https://advertiser.example/\">Play</a></body></html>");

        ad.show();
        waitFor(() -> listener.has("shown"), 20_000);
        ActivityController<StaticAdActivity> shown = started(StaticAdActivity.class);
        waitFor(() -> listener.has("impression"), 20_000);
        // The creative's WebView is the first child of the static content layout.
        WebView web = (WebView) ((ViewGroup) shown.get().findViewById(R.id.xenoss__staticContentLayout)).getChildAt(0);
        // Asking the WebView client to override navigation to the link stands for the user tapping
        // it, and must count as a click.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://advertiser.example/");
        waitFor(() -> listener.has("clicked"), 20_000);
        // Taking the screen through pause, stop and destroy is what produces the closed event.
        shown.pause().stop().destroy();
        waitFor(() -> listener.has("closed"), 20_000);

        assertEquals(List.of("loaded", "shown", "impression", "clicked", "closed"), listener.events);
        // A shown and closed ad is expired and cannot be shown again.
        assertTrue(ad.isExpired());
        assertFalse(ad.canShow());
    }

    @Test
    public void aStaticAdScreenStartedWithoutItsAdFinishesAndIsDestroyedCleanly() {
        // Built with no intent from a loaded ad, the screen must finish itself during setup, and
        // the full lifecycle down to destroy must not throw.
        ActivityController<StaticAdActivity> screen = Robolectric.buildActivity(StaticAdActivity.class).setup();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void anEmptyRequestWhileAnAdIsLoadedLeavesThatAdShowable() throws Exception {
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = loaded(AdnSdk.getInterstitialAdInstance(host, listener), listener, "<p>static</p>");

        // An empty payload on an ad that is already loaded fires no callback and keeps the loaded
        // ad. The same empty payload on an unloaded ad fails with BAD_REQUEST in
        // aPayloadThatDoesNotDecodeFailsTheLoad.
        ad.load(AdnAdRequest.bidRequest("placement-1", ""));

        assertTrue(ad.canShow());
        assertEquals(List.of("loaded"), listener.events);
    }

    @Test
    public void mraidRewardedClosedByTheCreativeRewardsTheUser() throws Exception {
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = loaded(AdnSdk.getRewardedAdInstance(host, listener), listener,
                "<script src=\"mraid.js\"></script><div onclick=\"mraid.open('https://advertiser.example/')\">Play</div>");

        ad.show();
        waitFor(() -> listener.has("shown"), 20_000);
        ActivityController<MraidActivity> shown = started(MraidActivity.class);
        waitFor(() -> listener.has("impression"), 20_000);
        WebView web = (WebView) ((ViewGroup) shown.get().findViewById(R.id.xenoss__mraidContentLayout)).getChildAt(0);
        // A request for mraid.js from any host is answered by the SDK with its own script defining
        // window.mraid, so the creative's script tag works offline.
        android.webkit.WebResourceResponse mraidJs = shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                request("https://cdn.creative.example/js/mraid.js"));
        assertTrue(new String(mraidJs.getData().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("window.mraid"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://open?url=https%3A%2F%2Fadvertiser.example%2F");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://close");
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        waitFor(() -> listener.has("closed"), 20_000);

        assertEquals(List.of("loaded", "shown", "impression", "clicked", "rewarded", "closed"), listener.events);
    }

    @Test
    public void vastRewardedFollowsWrappersPlaysTheCachedVideoAndPingsItsTrackers() throws Exception {
        // Every video reports 3000 ms, so playback completes and closes the ad without user
        // action.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try (AdnServer server = new AdnServer()) {
            RecordingListener listener = new RecordingListener();
            // The wrapper's ad tag URL is inside CDATA; the SDK must follow it to the inline
            // response the server returns for /wrapper/clip.
            String wrapper = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>bidder</AdSystem><VASTAdTagURI><![CDATA["
                    + server.url("/wrapper/clip") + "]]></VASTAdTagURI></Wrapper></Ad></VAST>";
            AdnFullscreenAd ad = loaded(AdnSdk.getRewardedAdInstance(host, listener), listener, wrapper);

            ad.show();
            waitFor(() -> listener.has("shown"), 20_000);
            ActivityController<VastActivity> shown = started(VastActivity.class);
            // No close tap is simulated: the video ending closes the rewarded ad.
            waitFor(() -> listener.has("closed"), 30_000);
            waitFor(() -> pings(server).contains("/pixel/complete"), 20_000);

            assertEquals(List.of("loaded", "shown", "impression", "rewarded", "closed"), listener.events);
            assertTrue(shown.get().isFinishing());
            List<String> pings = pings(server);
            // containsAll checks presence, not order, so both the wrapper's and the inline
            // impression must be sent along with the progress trackers.
            assertTrue(pings.toString(), pings.containsAll(List.of("/pixel/wrapper-impression", "/pixel/impression",
                    "/pixel/start", "/pixel/midpoint", "/pixel/complete")));
            // The video file itself must have been downloaded from the server before playing.
            assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/creative/clip.mp4")));
        }
    }

    @Test
    public void afterTheVideoTheCompanionEndCardClosesOnlyOnceItsCountdownEnds() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try (AdnServer server = new AdnServer()) {
            RecordingListener listener = new RecordingListener();
            // An inline VAST built in place: a 3 s linear video, plus a companion whose HTML end
            // card has a creativeView tracker.
            String inline = "<VAST version=\"3.0\"><Ad><InLine><AdSystem>b</AdSystem>"
                    + "<Impression>" + server.url("/pixel/impression") + "</Impression><Creatives>"
                    + "<Creative><Linear><Duration>00:00:03</Duration><MediaFiles><MediaFile type=\"video/mp4\">"
                    + server.url("/creative/endcard.mp4") + "</MediaFile></MediaFiles></Linear></Creative>"
                    + "<Creative><CompanionAds><Companion width=\"320\" height=\"480\">"
                    + "<HTMLResource><![CDATA[<a href=\"https://advertiser.example/\">Install</a>]]></HTMLResource>"
                    + "<TrackingEvents><Tracking event=\"creativeView\">" + server.url("/pixel/endcard-view")
                    + "</Tracking></TrackingEvents></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
            AdnFullscreenAd ad = loaded(AdnSdk.getInterstitialAdInstance(host, listener), listener, inline);

            ad.show();
            waitFor(() -> listener.has("shown"), 20_000);
            ActivityController<VastActivity> shown = started(VastActivity.class);
            android.view.View companion = shown.get().findViewById(R.id.xenoss__companionRenderer);
            // The companion renderer becomes visible only after the video ends, within 30 s.
            assertTrue(waitFor(() -> companion.getVisibility() == android.view.View.VISIBLE, 30_000));
            android.view.View close = shown.get().findViewById(R.id.xenoss__companionCloseButton)
                    .findViewById(R.id.xenoss__countdownClickZone);
            // The companion's close zone starts unclickable; the layout delay of "5" is expected
            // to gate it.
            assertFalse(close.isClickable());
            assertTrue(waitFor(close::isClickable, 30_000));
            // checkedPerformClick, unlike performClick, first checks that the view can take a
            // click.
            shadowOf(close).checkedPerformClick();
            waitFor(() -> listener.has("closed"), 20_000);

            // An interstitial with no click on the end card: no rewarded and no clicked event.
            assertEquals(List.of("loaded", "shown", "impression", "closed"), listener.events);
            assertTrue(shown.get().isFinishing());
            assertTrue(waitFor(() -> pings(server).contains("/pixel/endcard-view"), 20_000));
        }
    }

    @Test
    public void skippingARewardedVideoOnceItsDelayIsOverStillRewards() throws Exception {
        // A 30,000 ms video cannot end within the test's waits, so only the skip can close it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        try (AdnServer server = new AdnServer()) {
            RecordingListener listener = new RecordingListener();
            String adm = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>b</AdSystem><VASTAdTagURI>"
                    + server.url("/inline/long") + "</VASTAdTagURI></Wrapper></Ad></VAST>";
            // Built without payload(): there is no bid_id and no close button, only a skip button
            // delayed by the string "5".
            String payload = new JSONObject().put("adm", adm).put("layout", new JSONObject()
                    .put("skip_button", new JSONObject().put("delay", "5"))).toString();
            AdnFullscreenAd ad = AdnSdk.getRewardedAdInstance(host, listener);
            ad.load(AdnAdRequest.bidRequest("p", payload));
            waitFor(() -> listener.has("loaded"), 30_000);
            ad.show();
            waitFor(() -> listener.has("shown"), 20_000);
            ActivityController<VastActivity> shown = started(VastActivity.class);
            android.view.View skip = shown.get().findViewById(R.id.xenoss__linearSkipButton)
                    .findViewById(R.id.xenoss__countdownClickZone);
            assertTrue(waitFor(() -> listener.has("impression"), 20_000));
            assertFalse(skip.isClickable());
            assertTrue(waitFor(skip::isClickable, 20_000));
            shadowOf(skip).checkedPerformClick();
            waitFor(() -> listener.has("closed"), 20_000);

            // Skipping after its delay still gives rewarded before closed.
            assertEquals(List.of("loaded", "shown", "impression", "rewarded", "closed"), listener.events);
            assertTrue(waitFor(() -> pings(server).contains("/pixel/skip"), 20_000));
            // The skip tracker is sent, and the complete tracker is not.
            assertFalse(pings(server).contains("/pixel/complete"));
        }
    }

    @Test
    public void aLandscapeCtaOnlyVastBidShowsLandscapeAndClicksOnlyThroughItsCta() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
        try (AdnServer server = new AdnServer()) {
            RecordingListener listener = new RecordingListener();
            String adm = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>b</AdSystem><VASTAdTagURI>"
                    + server.url("/inline/cta") + "</VASTAdTagURI></Wrapper></Ad></VAST>";
            // With orientation "1", cta_click_strategy "0" and the learn-more button enabled, the
            // test expects a landscape screen where only the CTA button clicks through.
            String payload = new JSONObject().put("adm", adm).put("orientation", "1")
                    .put("features", new JSONObject().put("cta_click_strategy", "0"))
                    .put("layout", new JSONObject().put("learn_more_button", new JSONObject().put("enabled", true))).toString();
            AdnFullscreenAd ad = AdnSdk.getRewardedAdInstance(host, listener);
            ad.load(AdnAdRequest.bidRequest("p", payload));
            assertTrue(waitFor(() -> listener.has("loaded"), 30_000));
            ad.show();
            waitFor(() -> listener.has("shown"), 20_000);
            VastActivity vast = started(VastActivity.class).get();
            assertTrue(waitFor(() -> listener.has("impression"), 20_000));
            // The orientation must be requested by the screen itself, and checked once the
            // impression has fired.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, vast.getRequestedOrientation());

            // A tap in the middle of the video, delivered as the screen would.
            View root = vast.getWindow().getDecorView();
            float x = root.getWidth() / 2f, y = root.getHeight() / 2f;
            // A down at 0 ms and an up at 10 ms, at the same point, make a plain tap.
            vast.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            vast.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            // Running the main looper's queued tasks lets any click handler posted by the tap run
            // before the checks that none happened.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(listener.has("clicked"));
            assertNull(shadowOf(vast).getNextStartedActivity());

            vast.findViewById(R.id.xenoss__ctaButton).performClick();
            assertTrue(waitFor(() -> listener.has("clicked"), 20_000));
            // The CTA opens the landing URL that the server's inline response gives for
            // /inline/cta; here the screen starts it, not the application.
            assertEquals(server.url("/landing/cta"), shadowOf(vast).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void vastWithoutAPlayableVideoFailsTheLoadAndPingsItsErrorUrl() throws Exception {
        try (AdnServer server = new AdnServer()) {
            RecordingListener listener = new RecordingListener();
            // The only media file is video/x-flv, so there is nothing the SDK can play; the Error
            // URL carries the [ERRORCODE] macro inside CDATA.
            String inline = "<VAST version=\"3.0\"><Ad><InLine><AdSystem>b</AdSystem>"
                    + "<Error><![CDATA[" + server.url("/pixel/error?code=[ERRORCODE]") + "]]></Error><Creatives>"
                    + "<Creative><Linear><MediaFiles><MediaFile type=\"video/x-flv\">" + server.url("/creative/old.flv")
                    + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
            AdnSdk.getInterstitialAdInstance(host, listener).load(AdnAdRequest.bidRequest("p", payload(inline)));
            waitFor(() -> !listener.events.isEmpty(), 30_000);

            // Only a load failure is reported, with INTERNAL_ERROR.
            assertEquals(List.of("loadFailed:INTERNAL_ERROR"), listener.events);
            // The test expects the macro replaced by 402 in the error request; this match compares
            // the full path with its query, unlike pings().
            assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("/pixel/error?code=402")), 20_000));
        }
    }

    /**
     * A minimal GET subresource request for shouldInterceptRequest: not the main frame, no
     * redirect, no gesture and no headers.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        };
    }

    /**
     * Strips everything from "?" onward before filtering, so /pixel/error?code=402 becomes
     * /pixel/error; order of arrival is kept.
     */
    private static List<String> pings(AdnServer server) {
        return server.requests().stream().map(r -> r.path.replaceAll("\\?.*", ""))
                .filter(p -> p.startsWith("/pixel/")).collect(Collectors.toList());
    }

    @Test
    public void aPayloadThatDoesNotDecodeFailsTheLoad() {
        RecordingListener listener = new RecordingListener();
        AdnFullscreenAd ad = AdnSdk.getInterstitialAdInstance(host, listener);

        // Valid JSON with no adm fails with BAD_REQUEST; an empty payload on an unloaded ad fails
        // the same way.
        ad.load(AdnAdRequest.bidRequest("placement-1", "{\"not\":\"a bid\"}"));
        waitFor(() -> !listener.events.isEmpty(), 20_000);
        ad.load(AdnAdRequest.bidRequest("placement-1", ""));
        waitFor(() -> listener.events.size() > 1, 20_000);

        assertEquals(List.of("loadFailed:BAD_REQUEST", "loadFailed:BAD_REQUEST"), listener.events);
        assertFalse(ad.canShow());
    }
}
