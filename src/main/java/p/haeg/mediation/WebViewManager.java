/*
 * Handles three kinds of input: a set of URLs (checkUrls), a single URL (checkUrl) and the wrapper
 * script's JSON entries (checkData). All three collect rule matches and pass them to the
 * synchronized apply, which updates the shared adResult and appliedReasons and then calls the
 * callback. resetBlocking starts both over, and release drops the callback, so later checks still
 * update the result but notify no one.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks what an ad's WebView loads (URLs, collected entries) against the block rules, keeps the
 * ad's result, and tells the callback: the matches to report, the block reasons when they first
 * appear or change, and the WebView to stop when the ad is blocked.
 */
public class WebViewManager {
    private final AdBlockRules rules;
    private AdBlockCallback callback;
    /**
     * Replaced rather than cleared by resetBlocking, so anyone still holding the old AdResult
     * keeps its old state.
     */
    public AdResult adResult = new AdResult(AdStateResult.UNKNOWN);
    /**
     * Holds every blocking reason already announced to the callback; apply compares new reasons
     * against it so that only new reasons trigger a callback.
     */
    private final Set<AdBlockReason> appliedReasons = new HashSet<>();

    public WebViewManager(AdBlockRules rules, AdBlockCallback callback) {
        // A null rule set becomes a default AdBlockRules, so the match calls below need no null
        // check.
        this.rules = rules != null ? rules : new AdBlockRules();
        this.callback = callback;
    }

    public boolean checkUrls(WeakReference<WebView> webView, Set<String> urls) {
        List<BlockMatch> matches = new ArrayList<>();
        for (String url : urls) {
            BlockMatch match = rules.match(url);
            if (match.isMatch()) matches.add(match);
        }
        return apply(webView, matches);
    }

    public void checkUrl(WeakReference<WebView> webView, String url) {
        Set<String> urls = new HashSet<>();
        // A null URL gives an empty set, which apply treats as no matches and so as VERIFIED.
        if (url != null) urls.add(url);
        checkUrls(webView, urls);
    }

    /** Entries the wrapper script collected: objects are searched for URLs, strings are URLs. */
    public boolean checkData(WeakReference<WebView> webView, JSONArray data) {
        List<BlockMatch> matches = new ArrayList<>();
        // A null array is treated as empty; entries that are neither objects nor strings are
        // skipped.
        for (int i = 0; data != null && i < data.length(); i++) {
            Object entry = data.opt(i);
            if (entry instanceof JSONObject) {
                matches.addAll(rules.findMatches((JSONObject) entry));
            } else if (entry instanceof String) {
                BlockMatch match = rules.match((String) entry);
                if (match.isMatch()) matches.add(match);
            }
        }
        return apply(webView, matches);
    }

    private synchronized boolean apply(WeakReference<WebView> webView, List<BlockMatch> matches) {
        if (matches.isEmpty()) {
            adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED);
            return false;
        }
        Set<AdBlockReason> reasons = new HashSet<>();
        for (BlockMatch match : matches) {
            // A match without a reason is recorded as UNKNOWN.
            AdBlockReason reason = match.getReason() != null ? match.getReason() : AdBlockReason.UNKNOWN;
            if (match.getResult() == AdStateResult.BLOCKED) {
                reasons.add(reason);
                adResult.blockReasons.add(reason);
            } else {
                adResult.reportReasons.add(reason);
            }
            adResult.changeAdStateIfNeeded(match.getResult());
        }
        AdBlockCallback listener = callback;
        // After release() the callback is null; the result is still updated and the blocked flag
        // is still returned.
        if (listener == null) return !reasons.isEmpty();
        // A list with nothing blocked is only reported; a blocking one goes the way that stops the ad.
        if (reasons.isEmpty()) {
            listener.onMatches(webView, matches, false, false);
        } else {
            listener.onMatchesTask(webView, matches, new AsyncTask(() -> {
            }));
        }
        // For example, if {A} is already applied, new {A} fires nothing, while new {A,B} fires
        // onBlockReasonsChanged({A}, {A,B}) and then onWebView.
        if (!reasons.isEmpty() && !appliedReasons.containsAll(reasons)) {
            Set<AdBlockReason> before = new HashSet<>(appliedReasons);
            appliedReasons.addAll(reasons);
            if (before.isEmpty()) {
                listener.onBlockReasons(webView, new HashSet<>(appliedReasons));
            } else {
                listener.onBlockReasonsChanged(webView, before, new HashSet<>(appliedReasons));
            }
            listener.onWebView(webView);
        }
        return !reasons.isEmpty();
    }

    public AdResult getAdResult() {
        return adResult;
    }

    public synchronized void resetBlocking() {
        appliedReasons.clear();
        adResult = new AdResult(AdStateResult.UNKNOWN);
    }

    public void release() {
        rules.clear();
        callback = null;
    }
}
