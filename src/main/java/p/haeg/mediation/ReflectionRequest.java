package p.haeg.mediation;

import android.webkit.WebView;

/**
 * One search of an ad's objects (an activity, a view or the ad) for the web view that shows the
 * ad; the web view found, if any, is handed to the session controller that monitors it. The
 * caller's class and method name the request in the SDK's logs.
 */
public class ReflectionRequest implements Runnable {
    public final Object scope;
    public final AdObjectType objectType;
    public final Object root;
    public final Integer maxDepth;
    public final AdSessionController2 target;
    public final Class<?> callerClass;
    public final String callerMethod;
    public final ResultCallback<WebView> callback;

    public ReflectionRequest(Object scope, AdObjectType objectType, Object root, Integer maxDepth,
                             AdSessionController2 target, Class<?> callerClass, String callerMethod,
                             ResultCallback<WebView> callback) {
        this.scope = scope;
        this.objectType = objectType;
        this.root = root;
        this.maxDepth = maxDepth;
        this.target = target;
        this.callerClass = callerClass;
        this.callerMethod = callerMethod;
        this.callback = callback;
    }

    /**
     * Searches off the main thread and hands a found web view to the target on the main thread;
     * the caller's callback, if any, hears the result, null when nothing was found.
     */
    public void submit() {
        ObjectGraphFinder.findAsync(objectType, WebView.class, root, maxDepth, webView -> {
            if (webView != null && target != null) {
                ClassAvailability.postToMainThread(() -> target.onWebViewReady(webView));
            }
            if (callback != null) {
                callback.onResult(webView);
            }
        });
    }

    @Override
    public void run() {
        submit();
    }
}
