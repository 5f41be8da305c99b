/*
 * Base for network adapters that check a loaded ad's VAST markup against host block rules and
 * report the verdict. The constructor subscribes a duration-limit listener and builds a
 * WebViewAdMonitor. A subclass then calls bindAdUnit, which creates the adapter through
 * createAdapter and starts an AdSessionController; both must exist before onAdLoaded,
 * startTracking or any reporting method runs. On load, the adapter's tag is parsed for hosts and
 * each host is matched against AdBlockRules. Matches are reported to the session and merged into
 * adResult, and a block stops monitoring and emits ON_AD_BLOCKED; blockListener is handed to the
 * monitor for its own block callbacks.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BannerAdNetworkAdapter extends BaseAdNetworkAdapter {

    /**
     * Built once in the constructor with a false last flag and released in releaseResources.
     */
    public final WebViewAdMonitor verificationHelper;
    /**
     * Null until startVerification runs; processVastContent, verifyBlockRules, stopVerification,
     * onDurationLimitExceeded and releaseResources all dereference it.
     */
    public AdSessionController verificationSession;
    /**
     * Assigned by the subclass's createAdapter; many methods here dereference it, so it must be
     * set before an ad loads or anything is reported.
     */
    public AdAdapterContract adapter;
    /**
     * Starts as UNKNOWN; verifyBlockRules adds reasons and requests state changes, and getAdResult
     * merges the monitor's result into it.
     */
    public AdResult adResult;
    public AdFormat adFormat;
    /**
     * Nulled on release; verifyBlockRules returns at the first host when it finds it null,
     * skipping every report and state change.
     */
    public AdBlockRules blockRules;
    /**
     * Subscription created by initDurationLimit and unsubscribed in releaseResources.
     */
    public EventData<Long> durationLimitListener;

    public BannerAdNetworkAdapter(AdSession adNetworkParams, AdFeatureManager networkSpecParams) {
        super(adNetworkParams, networkSpecParams);
        // Subscribes before adFormat and the monitor are set; the handler reads them only when the
        // event later fires.
        initDurationLimit();
        adFormat = networkSpecParams.getFeaturesParams().getAdFormat();
        blockRules = new AdBlockRules();

        // blockListener is a field initializer, so it is already assigned when this constructor
        // body runs and can be passed here.
        verificationHelper = new WebViewAdMonitor(
                blockListener,
                adFormat,
                adNetworkParams.getExtraData().getAd(),
                blockRules,
                false
        );

        adResult = new AdResult(AdStateResult.UNKNOWN);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void startTracking() {
        adapter.startTracking();
    }

    @Override
    public AdResult getAdResult() {
        // Combines the host-rule verdict kept here with the WebView monitor's own verdict.
        return adResult.merge(verificationHelper.getAdResult());
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // Returns WAIT_FOR_DIAGNOSING whatever the current state is.
        return VerificationStatus.WAIT_FOR_DIAGNOSING;
    }

    public final void initDurationLimit() {
        // The event carries the limit as a Long and is routed to onDurationLimitExceeded.
        durationLimitListener = new EventData<Long>(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, this::onDurationLimitExceeded);
        getEventListener().subscribe(durationLimitListener);
    }


    /**
     * Callbacks for the monitor: a full block resets, emits ON_AD_BLOCKED and reports with an
     * empty report set; a diff only reports both sets; reset emits ON_AD_TYPE_EXTRACTED with
     * VIDEO.
     */
    public final WebViewBlockListener blockListener = new WebViewBlockListener() {
        @Override
        public void applyBlocking(WeakReference<WebView> adWebView, Set<AdBlockReason> blockReasons) {
            onReset();
            getEventListener().emit(AdEventType.ON_AD_BLOCKED, blockReasons.toArray(new AdBlockReason[]{ }));
            // Passes the WebView, or null once it has been collected, where sendAdReasons expects
            // the ad for getCreativeId.
            sendAdReasons(adWebView.get(), blockReasons, new HashSet<>());
        }

        @Override
        public void applyBlockingDiff(WeakReference<WebView> adWebView, Set<AdBlockReason> blockReasons, Set<AdBlockReason> reportReasons) {
            sendAdReasons(adWebView.get(), blockReasons, reportReasons);
        }

        @Override
        public void reset() {
            getEventListener().emit(AdEventType.ON_AD_TYPE_EXTRACTED, CreativeType.VIDEO);
        }
    };

    /**
     * Must assign adapter; bindAdUnit calls it before startVerification, which reads adapter.
     */
    public abstract void createAdapter(Object ad, AdInstance adVerificationData);

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Clears earlier block state before the new ad reaches the adapter and is checked again.
        verificationHelper.resetBlocking();
        adapter.onAdLoaded(ad);
        // The adapter's tag is the markup that is scanned; a null tag reports the ad as not
        // verified instead.
        processVastContent(ad, adapter.getTag());
    }

    @Override
    public void releaseResources() {
        // Requires bindAdUnit to have run, since session and adapter are dereferenced without
        // checks.
        verificationSession.releaseResources();
        adapter.releaseResources();
        verificationHelper.release();
        blockRules = null;
        adResult.releaseResources();
        // Unsubscribes so the event bus stops calling onDurationLimitExceeded on this released
        // instance.
        getEventListener().unsubscribe(durationLimitListener);
        durationLimitListener = null;
        super.releaseResources();
    }

    public void bindAdUnit(Object ad, AdInstance adVerificationData, PayloadEnricher dataEnricher) {
        createAdapter(ad, adVerificationData);
        startVerification(adVerificationData.getPlacement(), dataEnricher);
    }


    public final void startVerification(String placement, PayloadEnricher dataEnricher) {
        // The third argument is true only when the params carry a mediation event.
        verificationSession = new AdSessionController(adFormat, getEventListener(), getAdNetworkParams().getMediationEvent() != null,
                getFeatures().getHasEventFeature(), false);
        // The monitor is attached only after the session is initialized, binding it to the same
        // adapter and session.
        verificationSession.init(placement, adapter, adapter.getNativeFormat(), dataEnricher);
        verificationHelper.attach(adapter, verificationSession);
    }

    /**
     * Builds a payload whose primary format is forced to NATIVE while the secondary keeps this
     * adapter's format; the ad unit id fills the bidding id.
     */
    public final AdPayload buildSessionConfig(String placement) {
        AdPayload AdSessionConfig = new AdPayload(placement, adapter.getSdk());
        AdSessionConfig.setAdFormatSecondary(adFormat);
        AdSessionConfig.setAdFormat(AdFormat.NATIVE);
        AdSessionConfig.setBiddingId(adapter.getAdUnitId());
        AdSessionConfig.setMediatorSdkField(adapter.getMediatorSdk());
        return AdSessionConfig;
    }

    public void processVastContent(Object ad, String html) {
        try {
            // No markup: reports not verified with AD_VALIDATED_ON_DISPLAY and returns, leaving
            // adResult unchanged.
            if (html == null) {
                getAdNetworkParams().getEventsBridge().reportNotVerified(
                        getAdNetworkParams().getExtraData().getAd(),
                        adFormat,
                        adapter.getSdk(),
                        getAdNetworkParams().getExtraData().getPlacement(),
                        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                        getAdNetworkParams().getMediationEvent(),
                        getAdNetworkParams().getPublisherEventsBridge()
                );
                return;
            }
            // The preprocessed VAST goes to the session under ge_vast_content, and the hosts
            // extracted from it drive the block-rule check.
            String preproccesed = VastParser.process(html);
            JSONObject data = new JSONObject();
            data.put("ge_vast_content", preproccesed);
            verificationSession.onAdData(ad, data);
            verifyBlockRules(ad, data, VastParser.extractHosts(preproccesed));
        } catch (XmlPullParserException | IOException | JSONException e) {
            // Parse or JSON failures are only logged; neither a verified nor a blocked report is
            // sent.
            MibeFenLogger.logException(e);
        }
    }


    /**
     * Sorts each matched host's reason into the report or block set by its action. Example: hosts
     * {a, b}, a matching BLOCK_AND_SEND and b REPORT_AND_SEND, asks for BLOCKED then REPORTED,
     * emits ON_AD_BLOCKED and sends both sets.
     */
    public final void verifyBlockRules(Object ad, JSONObject data, Set<String> hosts)  {
        try {
            Set<AdBlockReason> blockReasons = new HashSet<>();
            Set<AdBlockReason> reportReasons = new HashSet<>();
            Set<String> processedHosts = new HashSet<>();
            for (String host : hosts) {
                if (blockRules == null) {
                    return;
                }
                BlockMatch match = blockRules.match(host);
                if (processedHosts.contains(host)) {
                    continue;
                }
                // Actions other than these two record no reason, but the host is still marked
                // processed.
                switch (match.getAction(false)) {
                    case REPORT_AND_SEND:
                        // The first flag is false for report-only matches and true for blocking
                        // ones below.
                        verificationSession.reportMatch(ad, data, match, false, false);
                        reportReasons.add(match.getReason());
                        break;
                    case BLOCK_AND_SEND:
                        verificationSession.reportMatch(ad, data, match, true, false);
                        blockReasons.add(match.getReason());
                        break;
                }
                processedHosts.add(host);
            }
            adResult.blockReasons.addAll(blockReasons);
            adResult.reportReasons.addAll(reportReasons);

            // An empty block set, including when no host matched, counts as verified and is
            // reported as such.
            if (blockReasons.isEmpty()) {
                adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED);
                getAdNetworkParams().getEventsBridge().reportVerified(
                        getAdNetworkParams().getExtraData().getAd(),
                        adFormat,
                        adapter.getSdk(),
                        getAdNetworkParams().getExtraData().getPlacement(),
                        getAdNetworkParams().getMediationEvent(),
                        getAdNetworkParams().getPublisherEventsBridge()
                );
            } else {
                adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED);
                // On a block the adapter finishes, the session gets the monitor's WebView,
                // monitoring stops, then listeners are reset and told ON_AD_BLOCKED.
                adapter.finish();
                verificationSession.attachWebView(new WeakReference<>(verificationHelper.getWebView()));
                verificationHelper.stopMonitoring();
                onReset();
                getEventListener().emit(AdEventType.ON_AD_BLOCKED, blockReasons.toArray(new AdBlockReason[]{ }));
            }

            if (!reportReasons.isEmpty()) {
                // REPORTED is requested after VERIFIED or BLOCKED; changeAdStateIfNeeded decides
                // whether it replaces them.
                adResult.changeAdStateIfNeeded(AdStateResult.REPORTED);
            }

            // Sent on every path that gets here, even when both sets are empty.
            sendAdReasons(ad, blockReasons, reportReasons);
        } catch (Exception e) {
            // Any failure is logged and swallowed, possibly after adResult has been partly
            // updated.
            MibeFenLogger.logException(e);
        }

    }

    /**
     * Reports both reason sets with the creative id the adapter derives from ad, together with
     * this adapter's format, SDK and ad unit id.
     */
    public final void sendAdReasons(Object ad, Set<AdBlockReason> blockReasons, Set<AdBlockReason> reportReasons) {
        getAdNetworkParams().getEventsBridge().reportBlocked(
                getAdNetworkParams().getExtraData().getAd(),
                adFormat,
                adapter.getSdk(),
                adapter.getCreativeId(ad),
                adapter.getAdUnitId(),
                getAdNetworkParams().getPublisherEventsBridge(),
                getAdNetworkParams().getMediationEvent(),
                blockReasons,
                reportReasons
        );
    }



    public void stopVerification() {
        verificationSession.finish();
    }


    /**
     * Handles the duration-limit event: emits ON_AD_BLOCKED with APP_EXPERIENCE_FORCE_CLOSE_AD,
     * records the limit on the session, reports that single reason with no report reasons and a
     * creative id for a null ad, then stops monitoring; returns Unit for the event callback.
     */
    public Unit onDurationLimitExceeded(Long aLong) {
        getEventListener().emit(AdEventType.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD});
        verificationSession.setDurationLimit(aLong);
        Set<AdBlockReason> reasonSet = new HashSet<>();
        reasonSet.add(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD);
        getAdNetworkParams().getEventsBridge().reportBlocked(
                getAdNetworkParams().getExtraData().getAd(),
                adFormat,
                adapter.getSdk(),
                adapter.getCreativeId(null),
                adapter.getAdUnitId(),
                getAdNetworkParams().getPublisherEventsBridge(),
                getAdNetworkParams().getMediationEvent(),
                reasonSet,
                new HashSet<>()
        );
        verificationHelper.stopMonitoring();
        return Unit.INSTANCE;
    }

}
