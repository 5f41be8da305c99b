/*
 * Declares lifecycle hooks (start, pause, resume, stop, release) plus WebView operations for
 * injecting scripts, sending messages and checking scripts or JSON for blocked content, each
 * WebView passed as a WeakReference.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.json.JSONArray;

public interface AdStatsListener {

    void start();
    void injectScript(WeakReference<WebView> webView, String script);

    boolean hasBlockedScripts(WeakReference<WebView> webView, Set<String> scripts);

    boolean hasBlockedJson(WeakReference<WebView> webView, JSONArray data);


    void stop();

    void sendEvent(WeakReference<WebView> webView, String message);


    void pause();

    void resume();

    void releaseResources();

}
