/*
 * Declares a verification session's contract: WebView script injection, block-rule checks and rule
 * reports run with an AsyncTask, setters for session id, duration limit and callbacks, pause and
 * resume, plus finish and release. Every WebView is passed as a WeakReference, so the session
 * alone does not keep it alive.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdResult;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.List;

public interface VerificationSession {

    void finish();

    void setDurationLimit(long durationMs);

    void setSessionId(String id);

    void attachWebView(WeakReference<WebView> webView);
    void injectScript(WeakReference<WebView> webView, String script);
    void verifyBlockRules(WeakReference<WebView> webView, List<BlockMatch> hosts, AsyncTask task);
    void reportRules(WeakReference<WebView> webView, List<BlockMatch> hosts, boolean isNative, boolean isInBackground, AsyncTask task);

    void setEventCallback(EventResult<String> callback);

    void setVerificationListener(AdSessionListener listener);

    void pauseSession();

    void resumeSession();

    /** The verdict of the ad's WebView so far: a blocked banner is hidden, another one shown again. */
    void updateAdResult(AdResult adResult);

    void releaseResources();
}
