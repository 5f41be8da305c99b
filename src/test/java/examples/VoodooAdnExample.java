/*
 * Drives the ad network SDK through Robolectric against a local server that acts as bidder,
 * creative host and tracker. Global setup comes first (tracker URL, fake media durations, an
 * online network), before initialisation and before any ad is loaded. Every later step waits for a
 * listener callback or a server request by pumping the main looper through the AdnTestSupport
 * helpers. The rewarded ad's screen has to be built by hand from the intent the SDK starts.
 */
package examples;

import static io.voodoo.adn.AdnTestSupport.waitFor;
import static io.voodoo.adn.AdnTestSupport.waitOnTheWallClock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import io.voodoo.adn.AdnTestSupport;
import io.voodoo.adn.AdnTestSupport.RecordingListener;
import io.voodoo.adn.sdk.open.AdnAd;
import io.voodoo.adn.sdk.open.AdnAdError;
import io.voodoo.adn.sdk.open.AdnAdPlacement;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnFullscreenAd;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnNativeAd;
import io.voodoo.adn.sdk.open.AdnNativeAdListener;
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder;
import io.voodoo.adn.sdk.open.AdnSdk;
import io.voodoo.adn.xenoss.internal.vast.VastActivity;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.adn.AdnServer;

/**
 * Does a mediation adapter's part: initialises the ad network SDK, gets a bid token, loads a rewarded VAST ad
 * from a bid payload (a wrapper served by the local stand-in server) and shows it until it closes, then loads a
 * native ad and binds it to a few views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdnTestSupport.LoadingWebView.class)
public class VoodooAdnExample {

    @Test
    public void run() throws Exception {
        System.setProperty("robolectric.createActivityContexts", "true");
        // Every media source reports a 3000 ms duration and no preparation delay, so the rewarded
        // video can play out within the waits below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try (AdnServer server = new AdnServer()) {
            // Points the SDK's analytics at the local server's /sdk path before initialize; it is
            // cleared again at the end of the run.
            System.setProperty("io.voodoo.adn.tracker_url", server.url("/sdk"));
            AdnSdk.setVerbose(true);
            // Robolectric's network has no internet capability until given one; analytics wait for it.
            android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication()
                    .getSystemService(android.net.ConnectivityManager.class);
            android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
            AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.MAX_ADS,
                    status -> System.out.println("initialize -> " + status));
            System.out.println("version " + AdnSdk.getVersion() + ", initialized " + AdnSdk.isInitialized());

            // The callback may run on another thread, so the token is handed over through an
            // AtomicReference and the latch, which waits at most 10 seconds.
            AtomicReference<String> token = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            AdnSdk.getBidToken(AdnAdPlacement.REWARDED, response -> {
                token.set(response);
                done.countDown();
            });
            done.await(10, TimeUnit.SECONDS);
            System.out.println("bid token " + token.get());
            // The token is Base64 without line wrapping over UTF-8 JSON; toString(2) prints it
            // indented by two spaces.
            System.out.println("  decoded " + new JSONObject(new String(Base64.decode(token.get(), Base64.NO_WRAP),
                    StandardCharsets.UTF_8)).toString(2));

            Activity game = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
            RecordingListener listener = new RecordingListener();
            AdnFullscreenAd ad = AdnSdk.getRewardedAdInstance(game, listener);
            // A VAST 3.0 wrapper with no media of its own: the SDK has to follow VASTAdTagURI to
            // the server's /wrapper/example to get the inline ad.
            String adm = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>bidder</AdSystem><VASTAdTagURI>"
                    + server.url("/wrapper/example") + "</VASTAdTagURI></Wrapper></Ad></VAST>";
            // Layout options travel with the bid: a skip button whose delay is given as the string
            // "5", and an enabled learn-more button.
            String bidPayload = new JSONObject().put("adm", adm).put("bid_id", "example-bid")
                    .put("layout", new JSONObject().put("skip_button", new JSONObject().put("delay", "5"))
                            .put("learn_more_button", new JSONObject().put("enabled", true))).toString();
            System.out.println("bid payload " + bidPayload);
            ad.load(AdnAdRequest.bidRequest("example-placement", bidPayload));
            // Stops on the first recorded event of any kind, so a loadFailed ends the wait just as
            // loaded does; 30 s at most.
            waitFor(() -> listener.has("loaded") || !listener.events.isEmpty(), 30_000);
            System.out.println("after load: " + listener.events + ", canShow " + ad.canShow());

            ad.show();
            waitFor(() -> listener.has("shown"), 20_000);
            // show() only starts VastActivity through an intent that Robolectric records. The test
            // builds that activity from the game's next started intent, so the ad actually runs.
            Robolectric.buildActivity(VastActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            waitFor(() -> listener.has("closed"), 30_000);
            System.out.println("after show: " + listener.events + ", expired " + ad.isExpired());

            // A native ad: loaded from its bid payload, then bound to the game's own views.
            String nativeAdm = new JSONObject().put("native", new JSONObject()
                    .put("assets", new JSONArray()
                            .put(new JSONObject().put("id", 1).put("required", 1).put("title", new JSONObject().put("text", "Fire Dots 3D")))
                            .put(new JSONObject().put("id", 2).put("required", 1).put("img", new JSONObject().put("url", server.url("/creative/icon.png"))))
                            .put(new JSONObject().put("id", 6).put("required", 1).put("data", new JSONObject().put("value", "Play now"))))
                    .put("link", new JSONObject().put("url", server.url("/landing/native")))
                    .put("imptrackers", new JSONArray().put(server.url("/pixel/native-impression")))).toString();
            // Only the native-typed onAdLoaded overload prints; the AdnAd overload and the shown
            // and expired callbacks stay empty.
            AdnNativeAd nativeAd = AdnSdk.getNativeAdInstance(game, new AdnNativeAdListener() {
                @Override public void onAdLoaded(AdnNativeAd loaded) { System.out.println("native: loaded"); }
                @Override public void onAdLoaded(AdnAd loaded) { }
                @Override public void onAdLoadFailed(AdnAd failed, AdnAdError error) { System.out.println("native: load failed " + error); }
                @Override public void onAdShown(AdnAd shown) { }
                @Override public void onAdShowFailed(AdnAd failed, AdnAdError error) { System.out.println("native: show failed " + error); }
                @Override public void onAdImpression(AdnAd shown) { System.out.println("native: impression"); }
                @Override public void onAdClicked(AdnAd clicked) { System.out.println("native: clicked"); }
                @Override public void onAdExpired(AdnAd expired) { }
            });
            nativeAd.load(AdnAdRequest.bidRequest("example-native", new JSONObject().put("adm", nativeAdm).toString()));
            waitFor(nativeAd::canShow, 30_000);
            android.widget.LinearLayout card = new android.widget.LinearLayout(game);
            android.widget.TextView title = new android.widget.TextView(game);
            android.widget.Button install = new android.widget.Button(game);
            // The binder ties the ad's assets to views the game owns: the title text, the
            // call-to-action button and an icon view that nothing else keeps.
            nativeAd.bind(new AdnNativeAdViewBinder.Builder(card).setTitleTextView(title).setCallToActionButton(install)
                    .setIconImageView(new android.widget.ImageView(game)).build());
            // The title is awaited rather than read straight after bind, since it gains its text
            // only as the looper runs.
            waitFor(() -> title.length() > 0, 20_000);
            game.setContentView(card);
            // Looper time is kept from outrunning real time here, so the on-screen time the SDK
            // measures matches what has really passed before the impression pixel arrives.
            waitOnTheWallClock(() -> server.requests().stream().anyMatch(r -> r.path.equals("/pixel/native-impression")), 20_000);
            System.out.println("native bound: title \"" + title.getText() + "\", button \"" + install.getText()
                    + "\", icon cached at " + nativeAd.adInfo().getIcon());
            install.performClick();
            // The condition is never true, so this just runs the main looper for about 500 ms to
            // let the click's work proceed.
            waitFor(() -> false, 500);
            waitFor(() -> server.trackedEvents().size() >= 4, 20_000);
            for (AdnServer.Request request : server.requests()) {
                System.out.println("server got " + request);
            }
            // Cleared so later tests in the same JVM do not post to the server that the try block
            // is about to close.
            System.clearProperty("io.voodoo.adn.tracker_url");
        }
    }
}
