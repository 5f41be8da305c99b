/*
 * Base adapter that watches an ad's web view and turns the monitor's verdicts into SDK events and
 * reports. The constructor builds a `WebViewAdMonitor` wired to `blockListener`, and an
 * `AdSessionController` for the same format. For full-screen formats it also subscribes a
 * duration-limit trigger. After a subclass handles the loaded ad in `onAdLoaded`, `notifyRendered`
 * initialises the controller with `adUnit` and attaches both to the monitor. From then on the
 * monitor calls back into `blockListener` with block or reset decisions. `onStart` and `onStop`
 * toggle monitoring, and `releaseResources` tears everything down before the superclass.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

public abstract class BaseBannerAdapter extends BaseAdNetworkAdapter {

    /**
     * Final and created in the constructor, so unlike the other collaborators it is released but
     * never set to null.
     */
    public final WebViewAdMonitor adRenderer;
    public AdSessionController adStateHandler;
    /**
     * Non-null only for full-screen formats; see `scheduleFullScreenLimit`.
     */
    public EventData<Long> delayTrigger;
    /**
     * Every `blockListener` callback and `onFullScreenLimitExceeded` dereference this, so it must
     * be set before the monitor can report.
     */
    public AdAdapterContract adUnit;
    public final AdFormat adFormat;
    /**
     * The field initializer runs after the superclass constructor and before the constructor body.
     * Its callbacks read `adFormat` and `adUnit` only when invoked, by which time `adFormat` is
     * already assigned.
     */
    public final WebViewBlockListener blockListener = new WebViewBlockListener() {
        @Override
        public void applyBlocking(WeakReference<WebView> webView, @NonNull Set<AdBlockReason> validationResult) {
            // Reset happens before the blocked event is emitted, so listeners see the blocked
            // state on a cleared session.
            onReset();
            getEventListener().emit(
                    AdEventType.ON_AD_BLOCKED,
                    validationResult.toArray(new AdBlockReason[validationResult.size()])
            );

            // A full block reports all reasons with an empty set of disabled reasons, reusing the
            // same reporting path as a partial diff.
            applyBlockingDiff(webView, validationResult, new HashSet<>());
        }

        @Override
        public void applyBlockingDiff(WeakReference<WebView> webView, Set<AdBlockReason> validationResult, Set<AdBlockReason> disabledReason) {
            getAdNetworkParams().getEventsBridge().reportBlocked(
                    getAdNetworkParams().getExtraData().getAdObject(),
                    adFormat,
                    adUnit.getSdk(),
                    adUnit.getCreativeId(webView.get()),
                    adUnit.getAdUnitId(),
                    getAdNetworkParams().getPublisherEventsBridge(),
                    getAdNetworkParams().getMediationEvent(),
                    validationResult,
                    disabledReason);
        }

        @Override
        public void reset() {
            // The SPL check and the verified report run off the calling thread.
            TaskExecutor.getInstance().executeInBackground(
                    new AsyncTask(() -> {
                        // Reported only when none of the ad's SPL matches is blocked
                        if (!isBlocked(SplMatcher.findMatches(adUnit.getAdUnitId(), AdapterManager.getInstance().getSplPattern()))) {
                            getAdNetworkParams().getEventsBridge().reportVerified(
                                    getAdNetworkParams().getExtraData().getAdObject(),
                                    adFormat,
                                    adUnit.getSdk(),
                                    adUnit.getAdUnitId(),
                                    getAdNetworkParams().getMediationEvent(),
                                    getAdNetworkParams().getPublisherEventsBridge()
                            );
                        }
                    })
            );
            // This is emitted right away on the calling thread, not after the background check, so
            // it can come before the verified report.
            getEventListener().emit(AdEventType.ON_AD_TYPE_EXTRACTED, adUnit.getStatus());
        }
    };

    public BaseBannerAdapter(
            @NonNull AdSession adSession,
            @NonNull AdFeatureManager adFeatureManager,
            boolean delayShowTillValidated
    ) {
        // Delays showing until stats are ready by default.
        this(adSession, adFeatureManager, delayShowTillValidated, true);
    }

    public BaseBannerAdapter(
            @NonNull  AdSession adSession,
            @NonNull  AdFeatureManager adFeatureManager,
            boolean delayShowTillValidated,
            boolean delayShowTillStatReady) {
        super(adSession, adFeatureManager);
        // Must be assigned before `scheduleFullScreenLimit` and the monitor construction, since
        // both read it.
        adFormat = adFeatureManager.getFeaturesParams().getAdFormat();
        scheduleFullScreenLimit();
        adRenderer = new WebViewAdMonitor(
                blockListener,
                adFormat,
                adSession.getExtraData().getAdObject(),
                null,
                delayShowTillValidated);
        adStateHandler = new AdSessionController(
                adFormat,
                getEventListener(),
                adSession.getMediationEvent() != null,
                getFeatures().getHasEventFeature(),
                delayShowTillStatReady
        );
    }

    public void onAdReady(@Nullable Object ad, @NonNull AdInstance adverifier, AdEventListener eventListener, @Nullable PayloadEnricher enricher) {
        // The subclass hook runs before `notifyRendered`, which passes `adUnit` on.
        onAdLoaded(ad, adverifier);
        notifyRendered(adverifier.getPlacement(), eventListener, enricher);
    }

    public final void notifyRendered(@Nullable String adType, AdEventListener eventListener, @Nullable PayloadEnricher enricher) {
        // The controller is initialised before the monitor is attached to it, so the monitor never
        // sees an uninitialised controller.
        adStateHandler.init(adType, adUnit, eventListener, enricher);
        adRenderer.attach(adUnit ,adStateHandler);
    }

    @Override
    public void onStart() {
        adRenderer.startMonitoring();
    }

    @Override
    public void onStop() {
        adRenderer.stopMonitoring();
    }

    public void reload() {
        if (adStateHandler != null) {
            adStateHandler.reloadConfig();
        }
    }

    @Override
    public void releaseResources() {
        if (adRenderer != null) {
            adRenderer.release();
        }
        if (adStateHandler != null) {
            adStateHandler.releaseResources();
            adStateHandler = null;
        }
        if (adUnit != null) {
            adUnit.releaseResources();
            adUnit = null;
        }
        // For non-full-screen formats `delayTrigger` is null here.
        getEventListener().unsubscribe(delayTrigger);
        delayTrigger = null;
        // Superclass release runs last, after this class has stopped using its event listener.
        super.releaseResources();
    }

    @NonNull
    @Override
    public VerificationStatus getVerificationStatus() {
        return VerificationStatus.DO_NOT_WAIT;
    }

    @Nullable
    @Override
    public AdResult getAdResult() {
        // The verdict reported for the ad, joined with what its web view's checks found so far.
        return new AdResult(AdStateResult.UNKNOWN).merge(getAdNetworkParams().getEventsBridge().getAdResult()).merge(adRenderer.getAdResult());
    }

    public abstract void onAdLoaded(Object o, AdInstance adverifier);

    public final void scheduleFullScreenLimit() {
        // Only full-screen formats subscribe. When the limit event fires,
        // `onFullScreenLimitExceeded` receives the duration.
        if (adFormat.isFullScreenFormat()) {
            delayTrigger = new EventData<>(
                    AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                    this::onFullScreenLimitExceeded
            );
            getEventListener().subscribe(delayTrigger);
        }
    }

    public boolean isBlocked(@Nullable Set<String> spls) {
        return adRenderer.isBlocked(spls);
    }

    public boolean isBlockedForView(@NonNull WeakReference<WebView> webView, @Nullable Set<String> spls) {
        return adRenderer.isBlockedFor(webView, spls);
    }

    /**
     * Returns `Unit` so it fits the Kotlin function type that `EventData` expects as a callback.
     */
    public Unit onFullScreenLimitExceeded(Long duration) {
        AdBlockReason adBlockReason = AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD;
        getEventListener().emit(AdEventType.ON_AD_BLOCKED, new AdBlockReason[]{adBlockReason});
        Set<AdBlockReason> validationResult = new HashSet<>();
        validationResult.add(adBlockReason);
        getAdNetworkParams().getEventsBridge().reportBlocked(
                getAdNetworkParams().getExtraData().getAdObject(),
                adFormat,
                adUnit.getSdk(),
                adUnit.getCreativeId(null),
                adUnit.getAdUnitId(),
                getAdNetworkParams().getPublisherEventsBridge(),
                getAdNetworkParams().getMediationEvent(),
                validationResult,
                new HashSet<>()
        );
        // Monitoring stops before the timeout is passed on, so no further checks run on the closed
        // ad.
        adRenderer.stopMonitoring();
        adRenderer.onTimeout(duration);
        return Unit.INSTANCE;
    }
}
