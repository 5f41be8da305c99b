/*
 * Tests WebViewAdSession on Robolectric WebViews. The session loads a script template from the
 * SDK's data store, fills in its configuration and evaluates it in each WebView it is given, and
 * it puts a ForwardingWebViewClient in place of the page's client. What the script and the page
 * report comes back through the session to an AdStatsListener, which here records each call as a
 * string in heard. Each test starts the engine, saves the template, creates a session and calls
 * loadScript before onViewChanged.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebViewAdSessionTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Only calls that carry data are recorded; stop, pause, resume and releaseResources are empty,
     * so they never show in heard.
     */
    private final AdStatsListener listener = new AdStatsListener() {
        @Override public void start() { heard.add("start"); }
        @Override public void injectScript(WeakReference<WebView> webView, String location) { heard.add("location " + location); }
        @Override public boolean hasBlockedScripts(WeakReference<WebView> webView, Set<String> urls) { heard.add("urls " + urls); return false; }
        @Override public boolean hasBlockedJson(WeakReference<WebView> webView, JSONArray data) { heard.add("entries " + data); return false; }
        @Override public void stop() { }
        @Override public void sendEvent(WeakReference<WebView> webView, String message) { heard.add("collected " + message); }
        @Override public void pause() { }
        @Override public void resume() { }
        @Override public void releaseResources() { }
    };

    /**
     * The wrapper script, with its configuration put in, goes into the ad's WebView; what it answers
     * and what the page later posts on its port reach the listener, until the session is released.
     */
    @Test
    public void scriptIsInjectedAndThePageEntriesCollected() throws Exception {
        // The "c" object under w_s becomes the script's configuration; {"p":1} here comes back
        // with debug and autoMute added.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{},\"w_s\":{\"c\":{\"p\":1}}}", "{}");
        // #{cfg} in the saved template is replaced by that configuration, as the assert on the
        // evaluated JavaScript shows.
        SdkConfigHolder.INSTANCE.getDataStore().saveData("window.ge = #{cfg};");
        WebViewAdSession session = new WebViewAdSession(listener, AdFormat.INTERSTITIAL, false);
        session.loadScript();
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        session.onViewChanged(webView);

        ShadowWebView shadow = shadowOf(webView);
        // Keys from the config come first, followed by debug and autoMute, both false.
        assertEquals("window.ge = {\"p\":1,\"debug\":false,\"autoMute\":false};", shadow.getLastEvaluatedJavascript());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getWebViewClient() instanceof ForwardingWebViewClient);
        // The script's answer gives the listener its location, then its entries. The array's
        // slashes come back escaped, as JSONArray's toString writes them.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"location\":\"https://pub.example/\",\"entries\":[\"https://cdn.example/a.js\"]}");
        new MessageCallback(session).onMessage(null, new WebMessage("[\"https://cdn.example/b.js\"]"));
        new MessageCallback(session).onMessage(null, new WebMessage("ge_response"));
        // Idling the main looper runs whatever the message callbacks posted, before the report and
        // release that follow.
        ShadowLooper.idleMainLooper();
        session.reportMessage("https://click.example/");
        session.release();
        // This message is sent after release, and the expected list ends with the click URL, so
        // c.js must not reach the listener.
        new MessageCallback(session).onMessage(null, new WebMessage("[\"https://cdn.example/c.js\"]"));
        ShadowLooper.idleMainLooper();

        // List equality also compares order, so every step above must report in exactly this
        // sequence.
        assertEquals(List.of("start", "location https://pub.example/", "entries [\"https:\\/\\/cdn.example\\/a.js\"]",
                "collected [\"https://cdn.example/b.js\"]", "location null", "urls [https://click.example/]"), heard);
    }

    /** A WebView that replaces the ad's first one gets the script as well. */
    @Test
    public void aReplacingWebViewGetsTheScript() {
        // An empty "c" object gives a configuration of only debug and autoMute.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{},\"w_s\":{\"c\":{}}}", "{}");
        SdkConfigHolder.INSTANCE.getDataStore().saveData("window.ge = #{cfg};");
        WebViewAdSession session = new WebViewAdSession(listener, AdFormat.INTERSTITIAL, false);
        session.loadScript();
        session.onViewChanged(new WebView(RuntimeEnvironment.getApplication()));
        WebView next = new WebView(RuntimeEnvironment.getApplication());
        session.onViewChanged(next);
        assertEquals("window.ge = {\"debug\":false,\"autoMute\":false};", shadowOf(next).getLastEvaluatedJavascript());
        session.release();
    }

    /** The app's own client handles a lost renderer: its answer reaches the WebView, so the app lives on. */
    @Test
    public void theAppsAnswerToALostRendererReachesTheWebView() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{},\"w_s\":{\"c\":{}}}", "{}");
        SdkConfigHolder.INSTANCE.getDataStore().saveData("window.ge = #{cfg};");
        WebViewAdSession session = new WebViewAdSession(listener, AdFormat.INTERSTITIAL, false);
        session.loadScript();
        session.attach(new NativeBannerAdapter(new AdInstance(AdSdk.FACEBOOK, new Object(), AdFormat.NATIVE, "unit")));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // WebViewClient's default onRenderProcessGone returns false, which lets the app be killed.
        // This client returns true to keep it alive.
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) { return true; }
        });
        session.onViewChanged(webView);
        // onViewChanged replaced the app's client, so true coming back from the installed client
        // shows the call was forwarded to the app's.
        WebViewClient installed = shadowOf(webView).getWebViewClient();
        assertTrue(installed instanceof ForwardingWebViewClient);
        assertTrue(installed.onRenderProcessGone(webView, null));
        session.release();
    }
}
