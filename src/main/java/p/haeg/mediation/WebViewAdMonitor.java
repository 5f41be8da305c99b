/*
 * Coordinates block-rule checking and verification for an ad shown in a WebView. WebViewManager
 * evaluates rules and reports through webViewListener, which sends block decisions to adAdapter
 * and match and session data to adSession. WebViewAdSession drives the lifecycle through
 * statsListener, which routes URL and JSON checks back into webViewManager and lifecycle steps to
 * adSession. Until attach supplies a session, and after release clears it, every session-bound
 * callback is a no-op. release tears down the session, both managers, the weak ad reference and
 * the adapter.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class WebViewAdMonitor {

    /**
     * Held weakly so the monitor does not keep the ad object alive. It is cleared in release and
     * not read elsewhere in this class.
     */
    public final WeakReference<Object> webViewRef;
    public WebViewBlockListener adAdapter;

    public final WebViewManager webViewManager;
    public final WebViewAdSession statsManager;
    /**
     * Null before attach and after release, which is why each session-bound callback checks it
     * first.
     */
    public VerificationSession adSession;

    public WebViewAdMonitor(
            WebViewBlockListener client,
            AdFormat adFormat,
            Object obj,
            AdBlockRules callback,
            boolean isVideo
    ) {
        this.adAdapter = client;
        this.webViewRef = new WeakReference<>(obj);
        // Field initializers run before the constructor body, so webViewListener and statsListener
        // are already set here even though they are declared below.
        this.webViewManager = new WebViewManager(callback, webViewListener);
        this.statsManager = new WebViewAdSession(statsListener, adFormat, isVideo);
    }

    public final AdSessionListener lifecycleListener = new AdSessionListener() {
        @Override
        public void onStop() {
            if (statsManager == null) return;
            // When the verification session stops, the stats manager's state is reset.
            statsManager.resetState();
        }
    };

    public final AdBlockCallback webViewListener = new AdBlockCallback() {
        @Override
        public void onBlockReasons(WeakReference<WebView> ref, Set<AdBlockReason> reasons) {
            adAdapter.applyBlocking(ref, reasons);
        }

        @Override
        public void onBlockReasonsChanged(WeakReference<WebView> ref, Set<AdBlockReason> previous, Set<AdBlockReason> updated) {
            adAdapter.applyBlockingDiff(ref, previous, updated);
        }

        @Override
        public void onMatchesTask(WeakReference<WebView> ref, List<BlockMatch> reportData, AsyncTask task) {
            if(adSession == null) return;
            // The session gets the current ad result before it verifies the matches, so
            // verification sees up-to-date blocking state.
            adSession.updateAdResult(webViewManager.adResult);
            adSession.verifyBlockRules(ref, reportData, task);
        }

        @Override
        public void onWebView(WeakReference<WebView> ref) {
            if(adSession == null) return;
            adSession.attachWebView(ref);
        }

        @Override
        public void onMatches(WeakReference<WebView> ref, List<BlockMatch> reportData, boolean overlay, boolean fullScreenOverlay) {
            if(adSession == null) return;
            adSession.reportRules(ref, reportData, overlay, fullScreenOverlay, null);
        }

        @Override
        public void onMessage(String message) {
            if(adSession == null) return;
            adSession.setSessionId(message);
        }

    };

    public final AdStatsListener statsListener = new AdStatsListener() {
        @Override
        public boolean hasBlockedScripts(WeakReference<WebView> ref, Set<String> urls) {
            // The stats manager's script and URL questions are answered by the rule engine in
            // webViewManager.
            return webViewManager.checkUrls(ref, urls);
        }

        @Override
        public void injectScript(WeakReference<WebView> ref, String url) {
            webViewManager.checkUrl(ref, url);
        }

        @Override
        public void start() {
            if (adSession == null) return;
            adSession.resumeSession();
        }

        @Override
        public void resume() {
            if (adSession == null) return;
            adSession.updateAdResult(webViewManager.adResult);
        }

        @Override
        public void releaseResources() {
            // A release request from the stats manager tears down the whole monitor.
            release();
        }

        @Override
        public boolean hasBlockedJson(WeakReference<WebView> ref, JSONArray data) {
            return webViewManager.checkData(ref, data);
        }

        @Override
        public void stop() {
            if (adSession == null) return;
            // Because of the early return, blocking is reset only while a session is attached.
            adSession.pauseSession();
            webViewManager.resetBlocking();
        }

        @Override
        public void sendEvent(WeakReference<WebView> ref, String url) {
            if (adSession == null) return;
            adSession.injectScript(ref, url);
        }

        @Override
        public void pause() {
            if (adSession == null) return;
            // The mapping is crossed over: pause() finishes the session, while stop() only pauses
            // it.
            adSession.finish();
        }

    };

    public void stopMonitoring() {
        if (statsManager == null) return;
        statsManager.resetState();
    }

    // Hands the final result to the session before dropping every reference held here.
    public void release() {
        if (adSession != null) {
            adSession.updateAdResult(webViewManager.adResult);
            adSession.releaseResources();
            // Clearing the session turns every later listener callback into a no-op.
            adSession = null;
        }
        if (statsManager != null) {
            statsManager.release();
        }
        webViewManager.release();
        webViewRef.clear();
        adAdapter = null;
    }

    public WebView getWebView() {
        // This is the WebView the stats manager is tracking, not the object held in webViewRef.
        return statsManager.getCurrentWebView();
    }

    public AdResult getAdResult() {
        return webViewManager.getAdResult();
    }

    public void resetBlocking() {
        webViewManager.resetBlocking();
    }

    public void attach(AdAdapterContract provider, VerificationSession adSession) {
        // The session must be non-null, since the next line calls into it. Registering
        // lifecycleListener lets the session's stop reset the stats state.
        this.adSession = adSession;
        this.adSession.setVerificationListener(lifecycleListener);
        this.statsManager.attach(provider);
    }

    public void startMonitoring() {
        if (statsManager == null) return;
        statsManager.refresh();
    }

    public boolean isBlocked(Set<String> params) {
        if (statsManager == null) return false;
        return statsManager.reportEntries(params);
    }

    public boolean isBlockedFor(WeakReference<WebView> weakReference, Set<String> params) {
        if (statsListener == null) return false;
        // Checks one specific WebView through the same route the stats manager uses, ending in
        // webViewManager.checkUrls.
        return statsListener.hasBlockedScripts(weakReference, params);
    }

    public void onWebViewReady(WebView webView) {
        if (statsManager == null) return;
        // The new WebView is handed to the stats manager first. The adapter is then reset only if
        // release has not cleared it.
        statsManager.onViewChanged(webView);
        if (adAdapter != null) {
            adAdapter.reset();
        }
    }

    public void onTimeout(long timeout) {
        if (adSession == null) return;
        // The timeout becomes the session's duration limit and is ignored before attach.
        adSession.setDurationLimit(timeout);
    }
}
