/*
 * Declares the callbacks that report blocking results for a web view: the view itself, its
 * matches, its block reasons and changes to them, a match task, and plain messages. Each view
 * arrives as a WeakReference, so get() can return null.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public interface AdBlockCallback {

    void onWebView(WeakReference<WebView> view);

    void onMatches(WeakReference<WebView> view, List<BlockMatch> list, boolean blockDetected, boolean forceUpdate);

    void onBlockReasons(WeakReference<WebView> view, Set<AdBlockReason> list);

    void onBlockReasonsChanged(WeakReference<WebView> view, Set<AdBlockReason> list, Set<AdBlockReason> list2);

    void onMatchesTask(WeakReference<WebView> view, List<BlockMatch> list, AsyncTask task);

    void onMessage(String message);

}
