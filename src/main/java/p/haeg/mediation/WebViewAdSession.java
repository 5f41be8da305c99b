package p.haeg.mediation;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages script injection and data collection for the {@link WebView} of a single ad.
 *
 * <p>For banners a {@link ViewGroup.OnHierarchyChangeListener} detects when the WebView is added to
 * the ad view; other formats pass the WebView in through {@link #onViewChanged(WebView)}.
 *
 * <p>On API 23+ with WebView 85+ the results are received over a message port, otherwise the page
 * is polled.
 */
public class WebViewAdSession {

    public AdStatsListener adapter;
    public WebView webView;
    public String scriptJs;
    public WebMessagePort contentPort;
    public WebMessagePort replyPort;

    public final AtomicBoolean active = new AtomicBoolean(true);
    public AdAdapterContract adListener;
    public final AtomicBoolean pendingReload = new AtomicBoolean(false);
    public HierarchyChangeDelegate hierarchyListener;

    // Runs the polling and content-check tasks; their futures are tracked in futures.
    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);
    public final List<Future<?>> futures = new ArrayList<>();
    // Notifies the listener two seconds after collection has started.
    public ScheduledFuture<?> retryFuture;
    public int loadCount = 0;
    public int retryCount = 0;

    public ForwardingWebViewClient webViewClient;
    public DelegatingWebChromeClient webChromeClient;

    // true  — the script is injected only once the page reports content in head or body.
    // false — the script is injected as soon as the WebView is registered.
    public final boolean useDelayedCheck;
    /**
     * Listener for banner ad views: when a child is added, it looks for a WebView under it and
     * registers that view. Only on success does it report the load and scan up to 10 levels of the
     * child for URLs.
     */
    public final ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (tryLoadFromView(child)) {
                AdAdapterContract holder = adListener;
                if (holder != null) holder.onAdLoaded(webView);
                // The collected set is forwarded only when a listener is still attached and at
                // least one URL was found.
                UrlExtractor.loadUrlsAsync(child, 10, urls -> {
                    if (adapter != null && !urls.isEmpty()) {
                        adapter.hasBlockedScripts(new WeakReference<>(webView), urls);
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };
    public final AdFormat adFormat;

    public WebViewAdSession(AdStatsListener jsLogListener, AdFormat adFormat, boolean useDelayedCheck) {
        this.adapter = jsLogListener;
        this.adFormat = adFormat;

        this.useDelayedCheck = useDelayedCheck;
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────────

    /** Loads the JS script from the data store. */
    public final void loadScript() {
        this.scriptJs = SdkConfigHolder.INSTANCE.getDataStore().getWrapperJs();
    }

    /**
     * Soft reset: detaches the current WebView and clears state, but does NOT mark the session as
     * released.
     */
    public void resetState() {
        // The WebView is detached before clearState runs, because clearState sets active back to
        // true. The two flags are then forced to inactive with a reload pending, so queued tasks
        // see the session as stopped.
        detachWebView(true);
        clearState(false);
        active.set(false);
        pendingReload.set(true);
    }

    /** Hard release — stops all activity and prevents future use. */
    public void release() {
        this.adapter = null;
        active.set(false);
        pendingReload.set(true);
        // Cancelling with interruption stops queued content checks and polls. shutdownNow also
        // makes later schedule attempts return early through the isShutdown checks.
        for (int i = 0; i < futures.size(); i++) {
            if (futures.get(i) != null) futures.get(i).cancel(true);
        }
        // The field is copied to a local first, so the check and the cancel act on the same
        // future. The retry is cancelled without interrupting it.
        Future<?> pendingRetry = retryFuture;
        if (pendingRetry != null && !pendingRetry.isDone()) {
            pendingRetry.cancel(false);
        }
        futures.clear();
        executor.shutdownNow();

        // Both the delegate and the view's listener are cleared, so later hierarchy changes do not
        // reach this released session.
        if (adListener != null && adListener.getAdContainer() != null) {
            HierarchyChangeDelegate current = hierarchyListener;
            if (current != null) {
                current.clearDelegate();
                hierarchyListener = null;
            }
            adListener.getAdContainer().setOnHierarchyChangeListener(null);
        }
        // Called with true, so on message-port capable devices the ports are closed through
        // closePort before the WebView reference is dropped.
        detachWebView(true);

        this.adListener = null;
    }

    // ─── Public API ───────────────────────────────────────────────────────────────

    /**
     * Attaches this session to an {@link AdStatusProvider}.
     *
     * <ul>
     *   <li>Always caches the script.
     *   <li>For {@link AdFormat#BANNER}: registers a hierarchy-change listener and performs an
     *       immediate WebView lookup in case the view is already in the tree.
     * </ul>
     */
    public void attach(AdAdapterContract holder) {
        this.adListener = holder;
        loadScript();
        if (AdFormat.BANNER == adFormat) {
            attachHierarchyListener();

            // The listener stays installed even when the checks below fail. A WebView added later
            // can still be picked up once a script is available.
            if (!active.get() || scriptJs == null || holder.getAdContainer() == null) {
                return;
            }
            // This covers the case where the WebView was already in the tree before the listener
            // was installed, since no add event will fire for it.
            WebView found = WebUtils.findWebView(holder.getAdContainer());
            if (found != null) {
                notifyLoaded(found);
                loadWebView(found);
            }
        }
    }

    /** Installs the hierarchy listener on the ad view, replacing any previous one. */
    public final void attachHierarchyListener() {
        if (adListener.getAdContainer() == null) return;
        HierarchyChangeDelegate current = hierarchyListener;
        // The old delegate is cleared so it stops forwarding events. Without this, both listeners
        // could register the same WebView.
        if (current != null) current.clearDelegate();
        hierarchyListener = HierarchyChangeDelegate.wrap(hierarchyChangeListener);
        adListener.getAdContainer().setOnHierarchyChangeListener(null);
        adListener.getAdContainer().setOnHierarchyChangeListener(hierarchyListener);
    }

    /** Whether the WebView supports message-port communication (API 23+ and WebView 85+). */
    public final boolean isCompatible() {
        // Message channels exist from API 23. Version 85 is the WebView threshold this session
        // requires for port messaging; otherwise pollEntries is used instead.
        return Build.VERSION.SDK_INT >= 23 && WebUtils.parseChromeMajorVersion(WebViewInfo.INSTANCE.getWebViewVersion()) >= 85;
    }

    /**
     * Starts collecting data from the page, over a message port or by polling, and notifies the
     * listener two seconds later.
     */
    public final void startCollection() {
        if (!MibeFenSdkManager.INSTANCE.isIdle() && webView != null) {
            if (isCompatible()) {
                scheduleMessageChannel();
            } else {
                pollEntries(0L);
            }
            // The notification fires whether or not any data has arrived. The listener is read
            // when the task runs, so a session released in the meantime sends nothing.
            retryFuture = TaskExecutor.getInstance().scheduleInBackground(new AsyncTask(() -> {
                AdStatsListener listener = adapter;
                if (listener != null) {
                    listener.pause();
                }
            }), 2L, TimeUnit.SECONDS);
        }
    }

    /** Returns {@code true} if the session is active and {@code view} differs from the current one. */
    public final boolean isNewView(WebView view) {
        if (active.get() && view != null) {
            WebView current = this.webView;
            // equals on a View compares identity, so only a different WebView instance counts as
            // new.
            if (current == null || !current.equals(view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when a new WebView instance has been located.
     *
     * <p>If the WebView has actually changed, clears the state, fires {@code onAdLoaded} and then
     * delegates to {@link #tryLoad(WebView)}.
     */
    public void onViewChanged(WebView newWebView) {
        if (isNewView(newWebView)) {
            // Called with false so the cached script survives the switch. clearState also sets
            // active back to true.
            clearState(false);
            notifyLoaded(newWebView);
            tryLoad(newWebView);
        }
    }

    // ─── WebView management ───────────────────────────────────────────────────────

    /** Returns the currently managed {@link WebView}, or {@code null}. */
    public WebView getCurrentWebView() {
        return webView;
    }

    /** Forwards a set of detected URLs to the listener. */
    public boolean reportEntries(Set<String> entries) {
        if (adapter == null) return false;
        return adapter.hasBlockedScripts(new WeakReference<>(webView), entries);
    }

    // ─── Internal load pipeline ────────────────────────────────────────────────────

    /**
     * Attempts to inject the script into a {@link WebView} found from a parent {@link View}. Used
     * by the hierarchy listener.
     */
    public boolean tryLoadFromView(View parent) {
        if (parent == null || !active.get() || TextUtils.isEmpty(scriptJs)) {
            return false;
        }
        return loadWebView(WebUtils.findWebView(parent));
    }

    /** Loads {@code found} if the session is active and a script is available. */
    public boolean tryLoad(WebView found) {
        if (!active.get() || TextUtils.isEmpty(scriptJs)) {
            return false;
        }
        return loadWebView(found);
    }

    /**
     * Registers {@code view} and injects the script, either right away or once the page has
     * content (see {@link #useDelayedCheck}).
     */
    public final boolean loadWebView(WebView view) {
        // False for a null view or the same view, so a WebView already registered is never
        // injected twice.
        if (!setCurrentWebView(view)) {
            return false;
        }
        if (useDelayedCheck) {
            // The first attempt runs after the first retry delay. Each later attempt uses the next
            // delay, until the last table entry is reached.
            checkContentReady(view, 0, nextRetryIndex());
        } else {
            prepareWebView(view);
        }
        return true;
    }

    /**
     * Checks whether the page has content in its head or body; injects the script when it does,
     * otherwise retries up to 20 times.
     */
    public final void checkContentReady(WebView view, int attempt, int delay) {
        // attempt runs from 0 to 20, so at most 21 checks are made; after that the script is never
        // injected into this view.
        if (view != null && attempt <= 20) {
            if (executor.isShutdown()) {
                return;
            }
            ScheduledFuture<?> future = executor.schedule(() -> {
                TaskExecutor.getInstance().post(() -> ClassAvailability.runSafely(() -> {
                    // A replaced view, a stopped session or a pending reload drops the check
                    // without retrying.
                    if (active.get() && view == webView && !pendingReload.get()) {
                        view.evaluateJavascript("(document.head && document.head.childNodes.length > 0 || document.body && document.body.childNodes.length > 0)",
                                new SafeValueCallback<>(result -> {
                                    if (view != webView) {
                                        return;
                                    }
                                    // evaluateJavascript returns a JSON-encoded result, so a true
                                    // boolean arrives as the string "true".
                                    if (result != null && result.equalsIgnoreCase("true")) {
                                        prepareWebView(view);
                                    } else {
                                        checkContentReady(view, attempt + 1, nextRetryIndex());
                                    }
                                }));
                    }
                }));
            }, delay, TimeUnit.MILLISECONDS);
            futures.add(future);
        }
    }

    /** Installs the wrapping clients and injects the script. */
    public final void prepareWebView(WebView target) {
        ClassAvailability.runSafely(() -> {
            installWebClients(target);
            evaluateScript();
        });
    }

    /**
     * Installs {@link ForwardingWebViewClient} and {@link DelegatingWebChromeClient} wrappers on
     * the {@link WebView} if API &ge; 26.
     */
    public final void installWebClients(WebView target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        // The existing clients become the delegates, which is how detachWebView can restore them
        // later.
        this.webViewClient = new ForwardingWebViewClient(target.getWebViewClient(), this.callbacks);
        target.setWebViewClient(this.webViewClient);

        this.webChromeClient = new DelegatingWebChromeClient(target.getWebChromeClient(), this.callbacks);
        target.setWebChromeClient(this.webChromeClient);
    }

    /**
     * Switches the managed {@link WebView} to {@code newWebView} if it differs from the current
     * one.
     *
     * <p>Order: compare → tear down old view → set new.
     */
    public final boolean setCurrentWebView(WebView newWebView) {
        if (newWebView == null) {
            return false;
        }
        if (webView == null) {
            webView = newWebView;
        } else {
            if (webView.equals(newWebView)) {
                return false;
            }
            // The old view is torn down first, while webView still points to it. Tasks queued
            // for the old view are then cancelled.
            detachWebView(false);
            for (int i = 0; i < futures.size(); i++) {
                if (futures.get(i) != null) futures.get(i).cancel(true);
            }
            futures.clear();
            this.webView = newWebView;
        }
        return true;
    }

    /**
     * Opens a message channel to the page. It retries every 100 ms while the WebView returns fewer
     * than two ports, and stops once the session is inactive or a reload is pending.
     */
    public final void scheduleMessageChannel() {
        if (executor.isShutdown()) {
            return;
        }
        ScheduledFuture<?> f = executor.schedule(
                () -> TaskExecutor.getInstance().post(() -> ClassAvailability.runSafely(() -> {
                    if (webView == null || !active.get() || pendingReload.get()) {
                        return;
                    }
                    WebMessagePort[] ports = webView.createWebMessageChannel();
                    if (ports == null || ports.length < 2) {
                        // WebView not yet ready for messaging — try again shortly.
                        TaskExecutor.getInstance()
                                .postDelayed(new SafeRunnable(this::scheduleMessageChannel), 100L);
                        return;
                    }
                    // Any ports from an earlier channel are closed before they are replaced. No
                    // action is passed, so nothing else runs.
                    closeMessagePorts(null);
                    this.contentPort = ports[0];
                    this.replyPort = ports[1];

                    // The reply port is handed to the page together with the handshake. Messages
                    // from the page then arrive on contentPort and are handled on the main thread.
                    WebMessage handshake = new WebMessage("ge_request", new WebMessagePort[] {replyPort});
                    webView.postWebMessage(handshake, Uri.EMPTY);
                    contentPort.setWebMessageCallback(new MessageCallback(this), new ThreadHandler(ExecutionThread.MAIN));
                })),
                0,
                TimeUnit.MILLISECONDS);
        futures.add(f);
    }

    /**
     * Evaluates {@link #scriptJs} on the current {@link WebView}. A pending reload skips one
     * injection.
     *
     * <p>Enables DOM storage and JavaScript on the WebView before evaluation.
     */
    public final void evaluateScript() {
        // This consumes the flag set by resetState: one call is skipped and
        // the flag is cleared, so the next call injects.
        if (pendingReload.get()) {
            pendingReload.set(false);
            return;
        }
        if (null == webView || !active.get()) return;

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.evaluateJavascript(scriptJs, new SafeValueCallback<>(this::handleScriptResult));
    }

    /**
     * Handles the script's result: reports the location and the entries, then starts collection.
     */
    public final void handleScriptResult(String result) {
        try {
            if (webView != null && active.get() && !pendingReload.get() && adapter != null) {
                // evaluateJavascript reports an undefined or null script result as the string
                // "null", so no JSON parsing is attempted for it.
                if (result != null && !result.equalsIgnoreCase("null")) {
                    JSONObject object = new JSONObject(result);
                    // A missing location is reported as an empty string, not null.
                    String location = object.optString("location", "");
                    adapter.injectScript(new WeakReference<>(webView), location);
                    JSONArray entries = object.optJSONArray("entries");
                    if (entries != null) {
                        TaskExecutor.getInstance().post(new SafeRunnable(() -> {
                            AdStatsListener listener = adapter;
                            if (listener != null) {
                                listener.hasBlockedJson(new WeakReference<>(webView), entries);
                            }
                        }));
                    }
                }
            }
        } catch (JSONException e) {
            MibeFenLogger.log(e);
        } finally {
            // Collection starts even when the result was null or unparseable, as long as webView
            // is still set and the SDK is not disabled.
            startCollection();
        }
    }

    /** Reports a found ad view to the holder and the listener. */
    public final void notifyLoaded(Object ad) {
        AdAdapterContract holder = adListener;
        if (holder != null) {
            holder.onAdLoaded(ad);
        }
        AdStatsListener listener = adapter;
        if (listener != null) {
            listener.start();
        }
    }

    /**
     * Clears transient session state before switching to a new WebView. Cancels all pending
     * Futures registered in {@link #futures} and resets all counters.
     *
     * @param fullReset When {@code true} the script is also nulled until the next {@link
     *     #loadScript} call. Pass {@code false} for intra-session switches ({@link
     *     #onViewChanged}) to preserve a valid script.
     */
    public final void clearState(boolean fullReset) {
        if (fullReset) {
            scriptJs = null;
        }
        // The session is re-armed as active, so callers that want it stopped must set the flags
        // again afterwards, as resetState does.
        active.set(true);
        pendingReload.set(false);
        for (int i = 0; i < futures.size(); i++) {
            // Unlike release, there is no null check here, so every entry in futures must be
            // non-null.
            futures.get(i).cancel(true);
        }
        futures.clear();
        loadCount = 0;
        retryCount = 0;
        if (adapter != null) {
            adapter.stop();
        }
    }

    /**
     * Detaches the current {@link WebView}, restoring its original clients.
     *
     * @param closePorts If {@code true} and messaging is supported, the port is closed before the
     *     WebView is released; otherwise the WebView is dropped right away.
     */
    public final void detachWebView(boolean closePorts) {
        ClassAvailability.runSafely(() -> {
            if (webViewClient != null) {
                if (webView != null) {
                    webView.setWebViewClient(webViewClient.getDelegate());
                }
                webViewClient.clearDelegates();
                webViewClient = null;
            }
            if (webChromeClient != null) {
                if (webView != null) {
                    webView.setWebChromeClient(webChromeClient.getDelegate());
                }
                webChromeClient.release();
                webChromeClient = null;
            }
            if (this.webView == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With ports to close, closePort takes over dropping the WebView, either right
                // away or after the page's closePort call returns.
                if (closePorts && isCompatible()) {
                    closePort(null);
                    return;
                }
            }
            webView = null;
        });
    }

    public final AdActionListener callbacks = new AdActionListener() {

        @Override
        public void onOpenUri(final Uri url) {
            if (null != url) {
                reportMessage(url.toString());
            }
        }

        @Override
        public void onOpenUrl(final String url) {
            reportMessage(url);
        }

        @Override
        public void onAction(AdAction action) {
            // A user action stops the session for good: the executor is shut down and the
            // hierarchy listener is removed.
            active.set(false);
            pendingReload.set(true);
            for (int i = 0; i < futures.size(); i++) {
                if (futures.get(i) != null) futures.get(i).cancel(true);
            }
            futures.clear();
            executor.shutdownNow();

            // adListener is assumed to be non-null here. onClose sets it to null, so an action
            // after onClose would fail at this point.
            if (adListener.getAdContainer() != null) {
                HierarchyChangeDelegate current = hierarchyListener;
                if (current != null) {
                    current.clearDelegate();
                    hierarchyListener = null;
                }
                adListener.getAdContainer().setOnHierarchyChangeListener(null);
            }
            // With message ports, the action runs only after the page has been asked to close its
            // port. Otherwise it runs right away.
            if (webView != null && isCompatible()) {
                closePort(action);
                return;
            }
            webView = null;
            if (null != action) {
                TaskExecutor.getInstance().executeInBackground(action);
            }
        }

        @Override
        public void onClose() {
            // Unbind wrapping clients
            if (webViewClient != null) {
                webViewClient.clearDelegates();
                webViewClient = null;
            }
            if (webChromeClient != null) {
                webChromeClient.release();
                webChromeClient = null;
            }
            if (adapter != null) {
                adapter.releaseResources();
            }
            adapter = null;
            adListener = null;
        }
    };
    // ─── Retry / reload management ────────────────────────────────────────────────

    /**
     * Public refresh entry point — triggers a full state clear, script reload, and re-injection.
     * Also fires {@link AdStatsListener#onRefresh()} on the listener.
     */
    public void refresh() {
        // Called with true, which nulls the script; loadScript refills it before tryLoad. The
        // current webView is detached first, so tryLoad registers and injects it again.
        WebView current = webView;
        detachWebView(false);
        clearState(true);
        loadScript();
        if (adapter != null) {
            adapter.resume();
        }
        tryLoad(current);
    }

    // ─── Backoff helpers ──────────────────────────────────────────────────────────

    /**
     * Returns the next poll delay in ms from {@link DelayTables#POLL_DELAYS}, moving one slot
     * forward every 20 calls. Caps at the last element once the array is exhausted.
     */
    public final long nextRetryDelay() {
        // Integer division by 20 picks the slot. For example, calls 0 to 19 use index 0, calls 20
        // to 39 use index 1, and so on. The index never passes the last element.
        return DelayTables.POLL_DELAYS[Math.min(
                Double.valueOf(Math.floor(((long) this.loadCount++) / 20)).intValue(), DelayTables.POLL_DELAYS.length - 1)];
    }

    /** Returns the next retry delay in ms from {@link DelayTables#RETRY_DELAYS}. Caps at the last element. */
    public final int nextRetryIndex() {
        // This returns a delay in milliseconds, not an index. For example, with a 3-entry table
        // the 4th and later calls all return the last entry.
        final int out = DelayTables.RETRY_DELAYS[Math.min(retryCount, DelayTables.RETRY_DELAYS.length - 1)];
        retryCount++;
        return out;
    }

    /** Polls the page's entries and reschedules itself with the next poll delay. */
    public final void pollEntries(long delay) {
        if (executor.isShutdown()) {
            return;
        }
        ScheduledFuture<?> future = executor.schedule(() -> {
            TaskExecutor.getInstance().post(() -> ClassAvailability.runSafely(() -> {
                try {
                    if (webView != null && active.get() && !pendingReload.get()) {
                        // Each answer reschedules the next poll, even when the result is empty.
                        // Polling only ends when the session stops, a reload is pending, the view
                        // is replaced, or the executor shuts down.
                        WebView polled = webView;
                        webView.evaluateJavascript("window.getEntries();", new SafeValueCallback<>(result -> {
                            if (polled != webView) {
                                return;
                            }
                            if (!WebUtils.isNullOrEmptyJson(result) && active.get()) {
                                // adapter is read once when the callback runs.
                                AdStatsListener listener = adapter;
                                if (listener != null) {
                                    listener.sendEvent(new WeakReference<>(webView), result);
                                }
                            }
                            pollEntries(nextRetryDelay());
                        }));
                    }
                } catch (Exception ignored) {
                }
            }));
        }, delay, TimeUnit.MILLISECONDS);
        futures.add(future);
    }

    // ─── Communication helpers ────────────────────────────────────────────────────

    /** Reports an opened URL to the listener: first clears the location, then sends the URL. */
    public final void reportMessage(final String message) {
        ClassAvailability.runSafely(() -> {
            if (message != null && active.get() && webView != null && adapter != null) {
                // The location is cleared before the URL is reported as a single-entry set.
                adapter.injectScript(new WeakReference<>(webView), (String) null);
                final Set<String> entries = new HashSet<>();
                entries.add(message);
                if (adapter != null) {
                    adapter.hasBlockedScripts(new WeakReference<>(webView), entries);
                }
            }
        });
    }

    /**
     * Asks the page to close its port via {@code window.closePort()}, then closes the message
     * ports and drops the WebView.
     *
     * @param action Optional action to run on the task executor after the ports are closed.
     */
    public final void closePort(final AdAction action) {
        if (null == webView) {
            return;
        }
        // Without an action the ports are closed and the WebView dropped right away.
        if (action == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            closeMessagePorts(null);
            webView = null;
        }
        ClassAvailability.runSafely(() -> {
            if (null == webView) {
                return;
            }
            webView.evaluateJavascript("window.closePort();", new SafeValueCallback<>(s -> TaskExecutor.getInstance()
                    .post(new SafeRunnable(() -> {
                        // Ports are closed only after the page has answered, so window.closePort()
                        // runs while the channel still exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            closeMessagePorts(action);
                        }
                        webView = null;
                    }))));
        });
    }

    /** Closes both message ports and then runs {@code action}, if any. */
    public final void closeMessagePorts(final AdAction action) {
        if (contentPort != null) {
            // The callback is removed before closing, so no message arrives during teardown. close
            // may throw IllegalStateException, which is ignored so the field is still nulled and
            // the action still runs.
            contentPort.setWebMessageCallback(null);
            try {
                contentPort.close();
            } catch (final IllegalStateException ignored) {
            }
            contentPort = null;
        }
        if (replyPort != null) {
            try {
                replyPort.close();
            } catch (final IllegalStateException ignored) {
            }
            replyPort = null;
        }
        if (null != action) {
            TaskExecutor.getInstance().executeInBackground(action);
        }
    }
}
