/*
 * Runs the verification session for one ad. init binds the adapter, builds the AdPayload and
 * subscribes to user-consumed events. injectScript starts the load path once per session, filling
 * the payload from the adapter and from JavaScript run in the ad's WebView. verifyBlockRules and
 * reportRules chain location, tag and HTML fetches, send one sample per match and, when blocking
 * on load, stop the ad. Requests are posted to ApiRequestQueue or held in pendingQueue until the
 * user-consumed event and setEventCallback release them through flushPending. releaseResources
 * drops the references.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdStateResult;

import com.mibefen.sdk.engine.AdResult;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.samplead.SampleAdDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSessionController implements VerificationSession {

    public final long timeoutMs = 150;
    public AdSessionListener callback;
    public AdAdapterContract adView;
    public AdPayload params;
    public PayloadEnricher interceptor;
    public final AdFormat adFormat;
    /**
     * Set by injectScript so the load path runs once per session; releaseResources resets it.
     */
    public final AtomicBoolean processed = new AtomicBoolean(false);
    public final AtomicBoolean statsSent = new AtomicBoolean(false);
    /**
     * Set by verifyBlockRules; while set, attachWebView does not stop the ad and leaves that to
     * the block-rule path.
     */
    public final AtomicBoolean requestPending = new AtomicBoolean(false);
    /**
     * Makes stopAd act once; later calls only run their callback. pauseSession resets it.
     */
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * True while a window.getHtml() call is in flight; other callers wait in htmlCallbacks
     * meanwhile.
     */
    public final AtomicBoolean htmlFetching = new AtomicBoolean(false);
    /**
     * True while a window.getTag() call is in flight; other callers wait in tagCallbacks
     * meanwhile.
     */
    public final AtomicBoolean tagFetching = new AtomicBoolean(false);
    public AdEventListener eventListener;
    public final boolean preloadHtml;
    public final AtomicBoolean stopOnLoad;
    public ThreadSafeList<AsyncTask> tagCallbacks = new ThreadSafeList<>();
    public ThreadSafeList<AsyncTask> htmlCallbacks = new ThreadSafeList<>();
    public EventData<Object> consumedListener;
    /**
     * Requests held back by saveSample and sendStatsEvent; flushPending posts them in insertion
     * order.
     */
    public ThreadSafeList<AdLoaderBase> pendingQueue = new ThreadSafeList<>();
    public EventBus eventDispatcher;
    /**
     * Set by setEventCallback; until then saveSample holds every sample that is not sent with
     * blockOnLoad.
     */
    public AtomicBoolean adsFinished;
    public AtomicBoolean adConsumed = new AtomicBoolean(false);
    /**
     * Read from the block-list config key "duc"; when true, requests wait for onUserConsumed.
     */
    public AtomicBoolean userConsumedEnabled;

    public final Boolean hideBannerEnabled;

    public AdSessionController(
            AdFormat adFormat,
            EventBus eventDispatcher,
            boolean preloadHtml,
            boolean stopOnLoad,
            boolean hideBannerEnabled
    ) {

        this.adFormat = adFormat;
        this.eventDispatcher = eventDispatcher;
        this.preloadHtml = preloadHtml;
        this.stopOnLoad = new AtomicBoolean(stopOnLoad);
        this.adsFinished = new AtomicBoolean(false);
        this.hideBannerEnabled = hideBannerEnabled;

        // Loaded here so shouldDeferUpdates can read userConsumedEnabled from the first call on.
        loadDucFlag();
    }

    /**
     * Copies the adapter's identifiers into the payload, so adView must be set. The cid is written
     * only when a live WebView is given, so onAdData, which passes null, leaves the existing cid
     * unchanged.
     */
    public final void pushParams(WeakReference<WebView> web) {
        if (params == null) {
            return;
        }
        if (web != null && web.get() != null) {
            params.setCid(adView.getCreativeId(web.get()));
        }
        params.setQid(adView.getQid());
        params.setSize(adView.getAdSize());
        params.setAdfc(eventListener);
        params.setAdFormat(adFormat);
        params.setAdFormatSecondary(this.adFormat);
        params.setMediatorSdkField(adView.getMediatorSdk());
        params.setBiddingId(adView.getBiddingId());
        params.setMediatorSdk(adView.getSdk());
    }

    public final void fetchTiming(WeakReference<WebView> web) {
        if (web == null || web.get() == null || params == null) {
            return;
        }
        // Skipped unless ClassAvailability.passesRollRate accepts the configured "statRate".
        if (!ClassAvailability.passesRollRate(SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getDouble("statRate"))) {
            return;
        }
        // The result of window.getTiming() arrives as a JSON string. Its "cr" value (0 when
        // absent) and its "pt" object go into the payload, then a stats request is sent. Malformed
        // JSON is dropped without a log.
        ClassAvailability.runSafely(() -> web.get().evaluateJavascript("window.getTiming();", new SafeValueCallback<>(value -> {
            try {
                if (params != null && !WebUtils.isNullOrEmptyJson(value)) {
                    JSONObject json = new JSONObject(value);
                    params.setCreativeRate(json.optDouble("cr", 0));
                    params.setPtData(json.optJSONObject("pt"));
                    sendStatsTask(web);
                }
            } catch (JSONException ignore) {
            }
        })));
    }

    public void loadDucFlag() {
        userConsumedEnabled = new AtomicBoolean(SdkConfigHolder.INSTANCE.getBlockListConfigHolder().getBoolean("duc"));
    }

    public void reloadConfig() {
        loadDucFlag();
    }

    public void flushPending() {
        pendingQueue.size();
        // Posts every held request in order, then empties the queue.
        for (int i = 0; i < pendingQueue.size(); i++) {
            AdLoaderBase item = pendingQueue.get(i);
            ApiRequestQueue.getInstance().post(item);
        }
        pendingQueue.clear();
    }

    /**
     * Undoes hideBanner: only a banner container that is currently INVISIBLE is made visible, and
     * nothing changes while block-all is enabled.
     */
    public void showBannerIfHidden() {
        if (adFormat != AdFormat.BANNER) {
            return;
        }
        if (MibeFenSdkManager.INSTANCE.isBlockAllEnabled()) {
            return;
        }
        ClassAvailability.runSafely(() -> {
            if (adView != null && adView.getAdContainer() != null && adView.getAdContainer().getVisibility() == View.INVISIBLE) {
                adView.getAdContainer().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void releaseResources() {
        // Held requests are flushed here unless the user-consumed gate still holds them. In that
        // case the clear below discards them.
        if (pendingQueue.size() > 0 && !shouldDeferUpdates()) {
            flushPending();
        }
        callback = null;
        adView = null;
        statsSent.set(false);
        requestPending.set(false);
        params = null;
        interceptor = null;
        processed.set(false);
        // Unsubscribes before the field is nulled so the handler no longer calls onUserConsumed
        // for this session.
        MibeFenSdkManager.INSTANCE.getAdHandler().unsubscribe(consumedListener);
        consumedListener = null;
        if (eventDispatcher != null) {
            eventDispatcher = null;
        }
        pendingQueue.clear();
    }


    public void setEventListener(AdEventListener event) {
        eventListener = event;
    }

    public final void fetchHtml(WeakReference<WebView> web, AsyncTask callback) {
        // Runs the callback at once when there is nothing to fetch: no payload, HTML already
        // present, or no WebView or adapter.
        if (params == null || !TextUtils.isEmpty(params.getHtml()) || web == null || web.get() == null || adView == null) {
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        // A fetch is already running: its result will run this callback too
        if (htmlFetching.get()) {
            htmlCallbacks.add(callback);
            return;
        }
        // Set before the script runs so that a caller arriving before the result joins
        // htmlCallbacks.
        htmlFetching.set(true);
        ClassAvailability.runSafely(() -> {
            web.get().evaluateJavascript(
                    "window.getHtml();",
                    new SafeValueCallback<>(jsonPayload -> {
                        try {
                            if (!WebUtils.isNullOrEmptyJson(jsonPayload)) {
                                JSONObject json = new JSONObject(jsonPayload);
                                String html = json.optString("html");
                                if (params != null) {
                                    // optString yields the text "null" for a JSON null. That value
                                    // is skipped so it never overwrites the payload's HTML.
                                    if (!html.equalsIgnoreCase("null")) {
                                        params.setHtml(html);
                                    }
                                }
                            }
                        } catch (JSONException ignore) {
                            MibeFenLogger.logException(ignore);
                        }
                        // The triggering callback is added last, so queued callers are posted to
                        // the main thread before it. The flag is cleared only after the list is
                        // emptied.
                        htmlCallbacks.add(callback);
                        for (int i = 0; i < htmlCallbacks.size(); i++) {
                            TaskExecutor.getInstance().executeOnMain(htmlCallbacks.get(i));
                        }
                        htmlCallbacks.clear();
                        htmlFetching.set(false);
                    }));
        });
    }

    /**
     * Rechecks the WebView and adapter on the background thread, because the weak reference may be
     * cleared in between. It then announces ON_PARAMS_READY and sends the init stats request.
     */
    public final void sendParamsReady(WeakReference<WebView> web) {
        if (web == null || web.get() == null || params == null)
            return;
        TaskExecutor.getInstance().executeInBackground(new AsyncTask(() -> {
            if (web == null || web.get() == null || adView == null) {
                return;
            }
            try {
                eventDispatcher.emit(AdEventType.ON_PARAMS_READY, params);
                sendStatsEvent(params);
            } catch (JSONException ignore) {
                MibeFenLogger.logException(ignore);
            }
        }));
    }

    /**
     * pushParams runs first because isGamSdkAd reads the cid it sets. Unless the creative is on
     * the ignored list, the payload is announced, a sample may be sent and timing is requested.
     */
    public final void processLoad(WeakReference<WebView> webRef) {
        MibeFenSdkManager sdkManager = MibeFenSdkManager.INSTANCE;
        sdkManager.startInit();

        pushParams(webRef);
        if (!isGamSdkAd()) {
            sendParamsReady(webRef);
            sendSample(webRef);
            fetchTiming(webRef);
        }
    }

    public final void sendSample(WeakReference<WebView> web) {
        if (web == null || web.get() == null || params == null) {
            return;
        }
        // A sample goes out only when the format rate check passes and the sample handler accepts
        // this payload. It is sent as an empty-tag report with no matches and a null callback.
        if (!ClassAvailability.passesFormatRate(adFormat) || !SampleAdDataHandler.getInstance().shouldSendSample(params)) {
            return;
        }
        reportRules(web, new ArrayList<>(), false, true, null);
    }

    /**
     * Must run before the fetch and report methods, which read params and adView. When block-all
     * is on, the banner is hidden from the start.
     */
    public void init(
            String adUnitId,
            AdAdapterContract holder,
            AdEventListener eventListener,
            PayloadEnricher interceptor
    ) {
        setAdView(holder);
        this.params = new AdPayload(adUnitId, holder.getSdk());
        this.eventListener = eventListener;
        this.interceptor = interceptor;
        consumedListener = new EventData<>(AdEventType.ON_USER_CONSUMED, this::onUserConsumed);
        MibeFenSdkManager.INSTANCE.getAdHandler().subscribe(consumedListener);
        if (MibeFenSdkManager.INSTANCE.isBlockAllEnabled()) {
            hideBanner();
        }
    }


    /**
     * True while the "duc" flag is on and no user-consumed event has arrived. For example, flag
     * true and adConsumed false gives true, so requests pile up in pendingQueue.
     */
    public boolean shouldDeferUpdates() {
        return userConsumedEnabled.get() && !adConsumed.get();
    }


    /**
     * Stores window.location.href as the site, falling back to the WebView's own URL when the
     * script returns nothing. The script is skipped when the payload already has a location.
     * params is read before any null check, so init must have run.
     */
    public final void fetchUrl(WeakReference<WebView> web, AsyncTask callback) {
        if (web == null || web.get() == null || !TextUtils.isEmpty(params.getLoc())) {
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        ClassAvailability.runSafely(() -> web.get().evaluateJavascript(
                "window.location.href", new SafeValueCallback<>(value -> {
                    if (params == null) {
                        TaskExecutor.getInstance().executeOnMain(callback);
                        return;
                    }
                    if (!TextUtils.isEmpty(value)) {
                        params.setSite(value);
                    } else {
                        params.setSite(web.get().getUrl());
                    }
                    TaskExecutor.getInstance().executeOnMain(callback);
                })
        ));
    }

    /**
     * True only for an ad mediated by AdSdk.GAM whose cid is in the config's ignored list. Such
     * ads skip the load and report paths.
     */
    public boolean isGamSdkAd() {
        if (
                adView != null &&
                        adView.getMediatorSdk() == AdSdk.GAM && MibeFenSdkManager.INSTANCE.getConfig() != null &&
                        params != null && MibeFenSdkManager.INSTANCE.getConfig().getIgnoredCids().contains(params.getCidOrSpace())
        ) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the tag in order: keep one already in the payload, else take the adapter's tag,
     * else ask the page via window.getTag(). Concurrent page requests share one script call, as in
     * fetchHtml.
     */
    public final void fetchTag(WeakReference<WebView> web, AsyncTask callback) {
        if (params == null || !TextUtils.isEmpty(params.getTag())) {
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        String source = adView != null ? adView.getTag() : "";
        if (!TextUtils.isEmpty(source)) {
            params.setTag(source);
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        if (web == null || web.get() == null || adView == null) {
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        // A fetch is already running: its result will run this callback too
        if (tagFetching.get()) {
            tagCallbacks.add(callback);
            return;
        }
        tagFetching.set(true);
        ClassAvailability.runSafely(() -> web.get().evaluateJavascript(
                "window.getTag();", new SafeValueCallback<>(value -> {
                    try {
                        if (params != null && !WebUtils.isNullOrEmptyJson(value)) {
                            JSONObject json = new JSONObject(value);
                            String ltag = json.optString("ltag");
                            if (!ltag.equalsIgnoreCase("null")) {
                                params.setLtag(ltag);
                            }
                            // Unlike "ltag", an empty tag is also ignored, so a later fetchTag
                            // still finds the payload's tag empty and tries again.
                            String tValue = json.optString("tag", "");
                            if (!TextUtils.isEmpty(tValue) && !tValue.equalsIgnoreCase("null")) {
                                params.setTag(tValue);
                            }
                        }
                    } catch (JSONException ignore) {
                        MibeFenLogger.logException(ignore);
                    }
                    tagCallbacks.add(callback);
                    for (int i = 0; i < tagCallbacks.size(); i++) {
                        TaskExecutor.getInstance().executeOnMain(tagCallbacks.get(i));
                    }
                    tagCallbacks.clear();
                    tagFetching.set(false);
                })
        ));

    }

    /**
     * For an ignored creative it returns without running cb. Otherwise it copies tag, ltag, HTML
     * and location from ref into the live payload. It then saves either one empty-tag sample or
     * one sample per match; an empty match list saves nothing but still runs cb. A JSONException
     * skips cb.
     */
    public final void sendParamsList(WeakReference<WebView> webWeakReference, List<BlockMatch> matches, boolean blockOnLoad, boolean emptyTag, AdPayload ref, AsyncTask cb) {
        if (isGamSdkAd()) {
            return;
        }

        if (webWeakReference == null || webWeakReference.get() == null || adView == null || params == null) {
            TaskExecutor.getInstance().executeOnMain(cb);
            return;
        }

        params.setTag(ref.getTag());
        params.setLtag(ref.getLtag());
        params.setHtml(ref.getHtml());
        params.setSite(ref.getLoc());

        try {
            if (emptyTag) {
                saveSample(blockOnLoad, emptyTag, params);
            } else {
                for (BlockMatch match : matches) {
                    // Each match gets its own copy so its bid info does not leak into params or
                    // into the other samples.
                    AdPayload clonedParams = new AdPayload(params, params.getImpId());
                    clonedParams.setBidInfo(match);
                    saveSample(blockOnLoad, emptyTag, clonedParams);
                }
            }
            TaskExecutor.getInstance().executeOnMain(cb);
        } catch (JSONException ignore) {
            MibeFenLogger.logException(ignore);
        }
    }

    /**
     * Uses INVISIBLE, which is the state showBannerIfHidden looks for, and acts only when
     * hideBannerEnabled is set.
     */
    public void hideBanner() {
        if (adFormat != AdFormat.BANNER) {
            return;
        }
        if (hideBannerEnabled) {
            ClassAvailability.runSafely(() -> {
                if (adView != null && adView.getAdContainer() != null) {
                    adView.getAdContainer().setVisibility(View.INVISIBLE);
                }
            });
        }
    }


    public void setAdView(AdAdapterContract view) {
        this.adView = view;
    }

    /** The content of an ad without a WebView (JSON): it goes into the params and the stats are sent. */
    public void onAdData(Object ad, JSONObject json) {
        if (params == null) {
            return;
        }
        params.setContent(json);
        pushParams(null);
        try {
            // Its params are ready, as a web view's ad's are once its page loaded.
            eventDispatcher.emit(AdEventType.ON_PARAMS_READY, params);
            sendStatsEvent(params);
        } catch (JSONException e) {
            MibeFenLogger.logException(e);
        }
    }

    /** Reports one block rule the content of an ad without a WebView matched. */
    public void reportMatch(Object ad, JSONObject json, BlockMatch match, boolean block, boolean inBackground) {
        if (params == null) {
            return;
        }
        // A copy keeps the content and match on this report only. It is saved as a non-empty-tag
        // sample, so with block false it waits in pendingQueue until adsFinished is set.
        AdPayload report = new AdPayload(params);
        report.setContent(json);
        report.setBidInfo(match);
        try {
            saveSample(block, false, report);
        } catch (JSONException e) {
            MibeFenLogger.logException(e);
        }
    }

    @Override
    public void updateAdResult(AdResult adResult) {
        if (adResult == null) {
            return;
        }
        // Any state but BLOCKED reveals a banner hidden earlier, for example by reportRules for a
        // block-on-load match.
        if (adResult.getAdStateResult() == AdStateResult.BLOCKED) {
            hideBanner();
        } else {
            showBannerIfHidden();
        }
    }

    @Override
    public void setVerificationListener(AdSessionListener callback) {
        this.callback = callback;
    }

    @Override
    public void injectScript(WeakReference<WebView> web, String value) {
        // Only the first call per session proceeds. With preloadHtml, the HTML and tag are fetched
        // first and processLoad runs once the tag is known. Otherwise processLoad runs at once,
        // and with stopOnLoad the HTML and tag are fetched afterwards with no follow-up.
        if (processed.get()) {
            return;
        }
        processed.set(true);
        if (!TextUtils.isEmpty(value)) {
            params.setSite(value);
        }

        if (preloadHtml) {
            fetchHtml(web, new AsyncTask(() -> {
            }));
            fetchTag(web, new AsyncTask(() -> processLoad(web)));
        } else {
            processLoad(web);
            if (stopOnLoad.get()) {
                fetchHtml(web, new AsyncTask(() -> {
                }));
                fetchTag(web, new AsyncTask(() -> {
                }));
            }
        }
    }

    @Override
    public void pauseSession() {
        // Resets the stats, request and stop flags so a later verifyBlockRules and stopAd can act
        // again; processed stays set.
        statsSent.set(false);
        requestPending.set(false);
        stopRequested.set(false);
    }

    @Override
    public void setEventCallback(EventResult<String> result) {
        // Records the bidding id and marks results as arrived. Held requests go out now unless
        // they are still waiting for the user-consumed event.
        if (params != null) {
            params.setBiddingId(result.getData());
        }
        adsFinished.set(true);
        if (shouldDeferUpdates()) {
            return;
        }
        flushPending();
    }

    public final void sendStatsTask(WeakReference<WebView> web) {
        TaskExecutor.getInstance().executeInBackground(new AsyncTask(() -> {
            if (web == null || web.get() == null || adView == null) {
                return;
            }

            // Sends a reset copy, so the live payload keeps its fields; the response is ignored.
            AdPayload statsParams = new AdPayload(params, params.getImpId());
            statsParams.reset();

            StatsRequest request = new StatsRequest(statsParams, AdRequestTarget.class, (result, message, data) -> {
            });
            ApiRequestQueue.getInstance().post(request);
        }));
    }

    @Override
    public void reportRules(
            WeakReference<WebView> web,
            List<BlockMatch> matches,
            boolean blockOnLoad, boolean emptyTag,
            AsyncTask callback
    ) {
        // Chains location, then tag, then sendAdWithParams, each step's callback starting the
        // next, so the report sees the filled payload. When blocking on load, the banner is hidden
        // first.
        if (isGamSdkAd()) {
            return;
        }
        if (web == null || web.get() == null) {
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        if (blockOnLoad) {
            hideBanner();
        }
        // params is a field, so it is read when the tag step finishes, not when reportRules is
        // called.
        fetchUrl(web, new AsyncTask(() -> fetchTag(web, new AsyncTask(() ->
                sendAdWithParams(web, matches, blockOnLoad, emptyTag, params, callback)))));
    }


    public final void sendAdWithParams(
            WeakReference<WebView> web,
            List<BlockMatch> matches,
            boolean blockOnLoad,
            boolean emptyTag,
            AdPayload ref,
            AsyncTask callback) {


        // An empty-tag report skips the HTML fetch. Otherwise the HTML is fetched first, and once
        // the samples are saved a block-on-load report stops the ad and shows the blanked banner
        // container again. The caller's callback is handed only to stopAd on this path, so it runs
        // only when blockOnLoad is true.
        if (emptyTag) {
            if (interceptor != null) {
                // The interceptor may hand back a different payload, which is the one sent.
                interceptor.enrichData(ref, localRef -> {
                    sendParamsList(web, matches, blockOnLoad, emptyTag, localRef, callback);
                });
            } else {
                sendParamsList(web, matches, blockOnLoad, emptyTag, ref, callback);
            }
        } else {
            fetchHtml(web, new AsyncTask(() -> {
                if (params != null) {
                    ref.setHtml(params.getHtml());
                }
                if (interceptor != null) {
                    interceptor.enrichData(ref, localRef -> {
                        sendParamsList(web, matches, blockOnLoad, emptyTag, localRef, new AsyncTask(() -> {
                            if (blockOnLoad) {
                                stopAd(web, callback);
                                showBannerIfHidden();
                            }
                        }));
                    });
                } else {
                    sendParamsList(web, matches, blockOnLoad, emptyTag, ref, new AsyncTask(() -> {
                        if (blockOnLoad) {
                            stopAd(web, callback);
                            showBannerIfHidden();
                        }
                    }));
                }
            }));
        }
    }

    @Override
    public void resumeSession() {
        // Replaces params with a new AdPayload built from the current one; requests already built
        // keep the old object.
        params = new AdPayload(params);
    }


    @Override
    public void verifyBlockRules(WeakReference<WebView> web, List<BlockMatch> matches, AsyncTask callback) {
        // Set before reporting so that attachWebView leaves stopping to this block path.
        requestPending.set(true);
        reportRules(web, matches, true, false, callback);
    }

    /**
     * Holds the sample while the user-consumed gate is on. It is also held when results have not
     * arrived and it is not a block-on-load sample. For example, adsFinished false and blockOnLoad
     * true posts it at once. Only empty-tag samples are stored by the sample handler when the
     * response returns.
     */
    public final void saveSample(boolean blockOnLoad, boolean emptyTag, AdPayload data) throws JSONException {
        SampleSaveTask ss = new SampleSaveTask(blockOnLoad, emptyTag, true, data, AdRequestTarget.class, (result, message, result2) -> {
            if (emptyTag) {
                SampleAdDataHandler.getInstance().saveOrUpdateSample(data);
            }
        });
        if (shouldDeferUpdates()) {
            pendingQueue.add(ss);
            return;
        }
        if (!adsFinished.get() && !blockOnLoad) {
            pendingQueue.add(ss);
            return;
        }
        ApiRequestQueue.getInstance().post(ss);
    }


    public final void sendStatsEvent(AdPayload p) throws JSONException {
        InitRequest request = new InitRequest(p, AdRequestTarget.class, (result, message, data) -> {
        });
        // The init stats request is held only by the user-consumed gate, not by adsFinished.
        if (shouldDeferUpdates()) {
            pendingQueue.add(request);
            return;
        }
        ApiRequestQueue.getInstance().post(request);
    }

    // Replaces the ad content with an empty page
    public void loadBlankHtml(WeakReference<WebView> web, AsyncTask callback) {
        // web.get() must be non-null here; stopAd checks it before calling. The page defines an
        // empty AFMA_updateActiveView so calls to that name still find a function.
        web.get().loadDataWithBaseURL("about:blank", "<!doctype HTML><html><head><script>function AFMA_updateActiveView() { return null; }</script></head><body></body></html>", "text/html", "UTF-8", null);
        TaskExecutor.getInstance().executeOnMain(callback);
    }

    @Override
    public void attachWebView(WeakReference<WebView> web) {
        // Stops the ad right away unless a block-rule report is pending; that report stops the ad
        // itself once its samples are saved.
        if (requestPending.get()) {
            return;
        }
        stopAd(web, new AsyncTask(() -> { }));
    }

    @Override
    public void setDurationLimit(long timeout) {
        // With an interceptor, the enriched payload replaces params before the update task is
        // posted.
        if (interceptor != null) {
            interceptor.enrichData(params, (localRef -> {
                try {
                    params = localRef;
                    ApiRequestQueue.getInstance().post(new ParamsUpdateTask(timeout, params));
                } catch (Exception ignore) {
                    MibeFenLogger.logException(ignore);
                }
            }));
        } else {
            ApiRequestQueue.getInstance().post(new ParamsUpdateTask(timeout, params));
        }
    }

    @Override
    public void setSessionId(String value) {
        if (params == null) {
            return;
        }
        // The value is stored as the payload's video URL and reported at once.
        params.setVideoUrl(value);
        ApiRequestQueue.getInstance().post(new AdReportRequest(params));
    }

    @Override
    public void finish() {
        ApiRequestQueue.getInstance().post(new EventRequest(params, AdRequestTarget.class, null));
    }

    /**
     * Opens the user-consumed gate. Held requests go out now only if results have already arrived;
     * otherwise setEventCallback flushes them later. Returns Unit to fit the Kotlin-typed
     * listener.
     */
    public Unit onUserConsumed(Object cm) {
        adConsumed.set(true);
        if (adsFinished.get()) {
            flushPending();
        }
        return Unit.INSTANCE;
    }


    /**
     * Acts once until pauseSession resets the flag. It notifies the listener, then asks the
     * adapter to finish for non-banner formats or blanks the WebView for banners. Each path ends
     * by running the callback on the main thread.
     */
    public final void stopAd(WeakReference<WebView> web, AsyncTask callback) {
        if (stopRequested.get()) {
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        stopRequested.set(true);
        if (this.callback != null) {
            this.callback.onStop();
        }
        if (adFormat != AdFormat.BANNER) {
            if (adView != null) {
                adView.finish();
            }
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        if (web == null || web.get() == null) {
            TaskExecutor.getInstance().executeOnMain(callback);
            return;
        }
        ClassAvailability.runSafely(() -> {
            if (web == null || web.get() == null) {
                TaskExecutor.getInstance().executeOnMain(callback);
                return;
            }
            loadBlankHtml(web, callback);
        });
    }


}
