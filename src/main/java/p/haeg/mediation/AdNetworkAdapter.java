/*
 * Base adapter that checks a loaded or displayed ad against block rules and reports the outcome.
 * The constructor subscribes a handler for the full-screen duration-limit event and builds a
 * WebViewAdMonitor wired to the inner blockListener. Subclasses supply the four abstract hooks
 * that turn a raw ad object into a view and JSON. adapterHelper is never assigned here, yet load,
 * display and report paths dereference it. onAdDataReady must run before load or display
 * callbacks, because it creates the verifier they use. Rule outcomes accumulate in adResult.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.webkit.WebView;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdNetworkAdapter extends BaseAdNetworkAdapter {

    /**
     * Monitors the ad's WebView and calls back through blockListener. It shares the blockEvents
     * rules with processVerificationResult.
     */
    public final WebViewAdMonitor sessionTracker;
    public AdFormat adFormat;
    public AdAdapterContract adapterHelper;
    /**
     * Kept as a field so releaseResources can unsubscribe the same instance that was subscribed.
     */
    public EventData<Long> durationLimitHandler;
    /**
     * Starts as UNKNOWN and is moved by processVerificationResult through changeAdStateIfNeeded,
     * toward VERIFIED, BLOCKED or REPORTED.
     */
    public AdResult adResult;
    /**
     * Null until startVerificationSession runs, and startTracking, onAdStarted, processAdObject
     * and releaseResources all dereference it.
     */
    public AdSessionController verifier;
    public AdBlockRules blockEvents;


    public AdNetworkAdapter(AdSession networkParams, AdFeatureManager impressionDetector) {
        super(networkParams, impressionDetector);
        initDurationLimit();
        adFormat = impressionDetector.getFeaturesParams().getAdFormat();
        blockEvents = new AdBlockRules();
        // blockListener is already assigned here, because field initializers run before the rest
        // of the constructor body.
        sessionTracker = new WebViewAdMonitor(blockListener, adFormat,
                networkParams.getExtraData().getAd(), blockEvents, false);
        adResult = new AdResult(AdStateResult.UNKNOWN);

    }

    @Override
    public void onStop() {

    }

    @Override
    public AdResult getAdResult() {
        // The adapter's own rule result is combined with the monitor's result on every call.
        return adResult.merge(sessionTracker.getAdResult());
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.WAIT_FOR_DIAGNOSING;
    }

    public abstract Object resolveAdView(Object rawView, String slotId);

    public abstract void attachAdObject(Object adObject, AdInstance details);

    public abstract JSONObject buildAdJson(Object adObject);

    public abstract Object resolveAdTarget(Object target);

    public CreativeType getAdViewState() {
        return adapterHelper.getStatus();
    }

    public final void initDurationLimit() {
        // The event carries a Long, which is passed on to onDurationLimitExceeded.
        durationLimitHandler = new EventData<>(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, this::onDurationLimitExceeded);
        getEventListener().subscribe(durationLimitHandler);
    }

    @Override
    public void startTracking() {
        verifier.finish();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdLoaded(Object object) {
        // The monitor's blocking state is reset before the new ad is inspected. The display path
        // does not do this.
        sessionTracker.resetBlocking();
        // A null view still reaches adapterHelper.onAdLoaded, but rule checking is skipped.
        Object view = resolveAdView(object, null);
        adapterHelper.onAdLoaded(view);
        if (view != null) {
            processAdObject(object, view);
        }
    }

    @Override
    public void releaseResources() {
        // Cleans up in this order: verifier, helper and monitor; then the rules are cleared and
        // dropped; then the event subscription is removed before the superclass cleanup.
        // Afterwards blockEvents and durationLimitHandler are null.
        verifier.releaseResources();
        adapterHelper.releaseResources();
        sessionTracker.release();
        if (blockEvents != null) {
            blockEvents.clear();
            blockEvents = null;
        }
        adResult.releaseResources();
        getEventListener().unsubscribe(durationLimitHandler);
        durationLimitHandler = null;
        super.releaseResources();
    }

    public void onAdDataReady(Object adObject, AdInstance details, PayloadEnricher dataEnricher) {
        attachAdObject(adObject, details);
        // Uses the placement of the details just attached, so attachAdObject must come first.
        startVerificationSession(details.getPlacement(), dataEnricher);
    }

    public final void startVerificationSession(String placementId, PayloadEnricher dataEnricher) {
        AdPayload descriptor = createSessionContext(placementId);
        // The booleans are: whether the session carries a mediation event, and whether the event
        // feature is enabled. The last false is passed as is.
        verifier = new AdSessionController(adFormat, getEventListener(), getAdNetworkParams().getMediationEvent() != null,
                getFeatures().getHasEventFeature(), false);
        AdAdapterContract contract = adapterHelper;
        verifier.init(placementId, contract, contract.getNativeFormat(), dataEnricher);
        // The monitor is attached only after the verifier has been initialised.
        sessionTracker.attach(adapterHelper, verifier);
    }

    public final AdPayload createSessionContext(String placementId) {
        AdPayload descriptor = new AdPayload(placementId, adapterHelper.getSdk());
        // The primary format is always NATIVE, and the adapter's own format is kept as secondary.
        // For example, adFormat INTERSTITIAL gives a descriptor of NATIVE with secondary
        // INTERSTITIAL.
        descriptor.setAdFormatSecondary(adFormat);
        descriptor.setAdFormat(AdFormat.NATIVE);
        descriptor.setMediatorSdk(adapterHelper.getMediatorSdk());
        return descriptor;
    }

    @Override
    public void onAdDisplayed(Object object) {
        super.onAdDisplayed(object);

        // Uses the callback object itself when it is an Activity; otherwise it asks
        // ActivityProvider for the current one.
        Activity hostActivity = object instanceof Activity ? (Activity) object : ActivityProvider.getCurrentActivity();
        adapterHelper.setActivity(hostActivity);
        getEventListener().emit(AdEventType.ON_AD_ACTIVITY_DISPLAYED, hostActivity);

        // Unlike onAdLoaded, the view comes from resolveAdTarget.
        Object view = resolveAdTarget(object);
        adapterHelper.onAdLoaded(view);
        if (view != null) processAdObject(object, view);
    }

    public final void processAdObject(Object hostObject, Object adView) {
        // The verifier receives the ad JSON before the rules are matched, so it already holds the
        // data when matches are reported to it.
        JSONObject adJson = buildAdJson(adView);

        verifier.onAdData(hostObject, adJson);

        processVerificationResult(hostObject, adJson);
    }

    public final void processVerificationResult(Object hostObject, JSONObject adJson) {
        try {
            // Of the match actions, only BLOCK_AND_SEND and REPORT_AND_SEND have any effect. A
            // match with any other action adds no reason.
            Set<BlockMatch> matches = blockEvents.findMatches(adJson);
            // With no matches the ad is marked VERIFIED and no blocked report is sent.
            if (matches.isEmpty()) {
                adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED);
                getAdNetworkParams().getEventsBridge().reportVerified(
                        getAdNetworkParams().getExtraData().getAd(),
                        adFormat,
                        adapterHelper.getSdk(),
                        getAdNetworkParams().getExtraData().getPlacement(),
                        getAdNetworkParams().getMediationEvent(),
                        getAdNetworkParams().getPublisherEventsBridge()
                );
            } else {
                // Sets remove duplicates, so two matches with the same reason add it once, while
                // reportMatch still runs once per match.
                Set<AdBlockReason> blockReasons = new HashSet<>();
                Set<AdBlockReason> reportReasons = new HashSet<>();

                for (BlockMatch match : matches) {
                    switch (match.getAction(false)) {
                        case BLOCK_AND_SEND:
                            blockReasons.add(match.getReason());
                            verifier.reportMatch(hostObject, adJson, match, true, false);
                            break;
                        case REPORT_AND_SEND:
                            reportReasons.add(match.getReason());
                            verifier.reportMatch(hostObject, adJson, match, false, false);
                            break;
                        default:
                            // no action; leave as-is
                            break;
                    }
                }
                // Both sets are merged into adResult before deciding, so report-only reasons are
                // kept even when nothing is blocked.
                adResult.blockReasons.addAll(blockReasons);
                adResult.reportReasons.addAll(reportReasons);

                // Example: if every match is REPORT_AND_SEND, blockReasons stays empty. The ad is
                // reported verified, REPORTED is then requested, and reportBlocked goes out with
                // an empty block set.
                if (blockReasons.isEmpty()) {
                    adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED);
                    getAdNetworkParams().getEventsBridge().reportVerified(
                            getAdNetworkParams().getExtraData().getAd(),
                            adFormat,
                            adapterHelper.getSdk(),
                            getAdNetworkParams().getExtraData().getPlacement(),
                            getAdNetworkParams().getMediationEvent(),
                            getAdNetworkParams().getPublisherEventsBridge()
                    );
                } else {
                    // On the blocking path the helper is finished, and the monitor's WebView is
                    // handed to the verifier before monitoring stops. The adapter then resets, and
                    // ON_AD_BLOCKED carries the reasons as an array.
                    adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED);
                    adapterHelper.finish();
                    verifier.attachWebView(new WeakReference<WebView>(sessionTracker.getWebView()));
                    sessionTracker.stopMonitoring();
                    onReset();
                    getEventListener().emit(AdEventType.ON_AD_BLOCKED, blockReasons.toArray(new AdBlockReason[blockReasons.size()]));
                }

                if (!reportReasons.isEmpty()) {
                    adResult.changeAdStateIfNeeded(AdStateResult.REPORTED);
                }
                // Runs for every non-empty match set, whether or not anything was blocked.
                reportReasons(hostObject, blockReasons, reportReasons);
            }
        } catch (Exception e) {
            // Any exception is printed, and adResult keeps whatever state it reached before the
            // failure.
            e.printStackTrace();
        }
    }

    public final void reportReasons(Object hostObject, Set<AdBlockReason> blockReasons, Set<AdBlockReason> reportReasons) {
        getAdNetworkParams().getEventsBridge().reportBlocked(
                getAdNetworkParams().getExtraData().getAd(),
                adFormat,
                adapterHelper.getSdk(),
                adapterHelper.getCreativeId(hostObject),
                adapterHelper.getAdUnitId(),
                getAdNetworkParams().getPublisherEventsBridge(),
                getAdNetworkParams().getMediationEvent(),
                blockReasons,
                reportReasons
        );
    }

    /**
     * Static form with raw Sets, called from blockListener. The sets are passed straight through.
     */
    public static void reportReasons(AdNetworkAdapter adapter, Object hostObject, Set blockReasons, Set reportReasons) {
        adapter.reportReasons(hostObject, blockReasons, reportReasons);
    }

    @Override
    public void onAdStarted() {
        verifier.resumeSession();
    }

    public Unit onDurationLimitExceeded(Long data) {
        // Emits the blocked event first, then gives the limit to the verifier. The force-close
        // reason goes into the block set, and the report set is empty. The creative id is looked
        // up with a null host object.
        getEventListener().emit(AdEventType.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD});
        verifier.setDurationLimit(data);
        Set<AdBlockReason> reportReasons = new HashSet<>();
        reportReasons.add(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD);
        getAdNetworkParams().getEventsBridge().reportBlocked(
                getAdNetworkParams().getExtraData().getAd(),
                adFormat,
                adapterHelper.getSdk(),
                adapterHelper.getCreativeId(null),
                adapterHelper.getAdUnitId(),
                getAdNetworkParams().getPublisherEventsBridge(),
                getAdNetworkParams().getMediationEvent(),
                reportReasons,
                new HashSet<>()
        );
        // Monitoring stops last. adResult is not changed on this path.
        sessionTracker.stopMonitoring();
        return Unit.INSTANCE;
    }

    /**
     * Callbacks through which sessionTracker reports blocking found at WebView level.
     */
    public final WebViewBlockListener blockListener = new WebViewBlockListener() {

        @Override
        public void applyBlocking(WeakReference<WebView> webViewWeakReference, Set<AdBlockReason> blockReasons) {
            onReset();
            getEventListener().emit(AdEventType.ON_AD_BLOCKED, blockReasons.toArray(new AdBlockReason[blockReasons.size()]));
            // The host object passed here is the weak reference itself, whereas applyBlockingDiff
            // passes its referent.
            reportReasons(AdNetworkAdapter.this, webViewWeakReference, blockReasons, new HashSet<>());
        }

        @Override
        public void applyBlockingDiff(WeakReference<WebView> adView, Set<AdBlockReason> blockingList, Set<AdBlockReason> reportingEventList) {
            reportReasons(AdNetworkAdapter.this, adView.get(), blockingList, reportingEventList);
        }

        @Override
        public void reset() {
            // Emits ON_AD_TYPE_EXTRACTED with the status from adapterHelper.
            getEventListener().emit(AdEventType.ON_AD_TYPE_EXTRACTED, getAdViewState());
        }
    };
}
