package p.haeg.mediation;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The bridge from one ad's verification to the publisher ({@link AHListener}) and to the
 * mediation platform ({@link AdQualityTimeoutListener}): it reports an ad verified, blocked or not
 * verified, and keeps whether the ad was loaded and shown.
 */
public class AdConfig {
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private final AtomicBoolean shown = new AtomicBoolean(false);
    /** The verdict reported for the ad, kept until the ad is loaded again or released. */
    private volatile AdResult adResult = new AdResult(AdStateResult.UNKNOWN);

    public void markLoaded() {
        loaded.set(true);
    }

    public boolean isLoaded() {
        return loaded.get();
    }

    /** The ad went on screen; later incidents are reported as incidents on display. */
    public void onAdShown() {
        shown.set(true);
    }

    public boolean isShown() {
        return shown.get();
    }

    public void reset() {
        loaded.set(false);
        shown.set(false);
        adResult = new AdResult(AdStateResult.UNKNOWN);
    }

    public AdResult getAdResult() {
        return adResult;
    }

    public void reportVerified(Object ad, AdFormat adFormat, AdSdk adSdk, String adUnitId,
                               AdQualityTimeoutListener mediationEvent, AHListener publisherEvents) {
        adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED);
        if (mediationEvent != null) {
            mediationEvent.onAdVerified(ad, adFormat, adSdk.getId(), adSdk.getName(), System.currentTimeMillis());
        }
        if (publisherEvents != null) {
            publisherEvents.onAdVerified(ad, adSdk, adFormat, new AdResult(AdStateResult.VERIFIED));
        }
        MibeFenLogger.logConfig(adSdk + " " + adFormat + " ad verified, unit: " + adUnitId);
    }

    /**
     * Reports the ad's block and report reasons; an ad with block reasons counts as blocked, one with
     * only report reasons as reported.
     */
    public void reportBlocked(Object ad, AdFormat adFormat, AdSdk adSdk, String creativeId, String adUnitId,
                              AHListener publisherEvents, AdQualityTimeoutListener mediationEvent,
                              Set<AdBlockReason> blockReasons, Set<AdBlockReason> reportReasons) {
        // A verified ad's handlers send it with no reasons: it was reported verified already.
        if (blockReasons.isEmpty() && reportReasons.isEmpty()) return;
        AdResult result = new AdResult(blockReasons.isEmpty() ? AdStateResult.REPORTED : AdStateResult.BLOCKED);
        result.blockReasons.addAll(blockReasons);
        result.reportReasons.addAll(reportReasons);
        adResult.merge(result);
        if (mediationEvent != null) {
            AdBlockReason first = blockReasons.isEmpty() ? null : blockReasons.iterator().next();
            AdBlockReason[] reasons = blockReasons.toArray(new AdBlockReason[0]);
            AdBlockReason[] others = reportReasons.toArray(new AdBlockReason[0]);
            long now = System.currentTimeMillis();
            if (shown.get()) {
                mediationEvent.onAdIncidentOnDisplay(ad, adFormat, adSdk.getName(), first != null ? first.getId() : 0,
                        first != null ? first.name() : null, creativeId, reasons, others, now);
            } else {
                mediationEvent.onAdIncident(ad, adFormat, adSdk.getName(), first != null ? first.getId() : 0,
                        first != null ? first.name() : null, creativeId, reasons, others, now);
            }
        }
        if (publisherEvents != null) {
            publisherEvents.onAdBlocked(ad, adSdk, adFormat, result);
        }
        MibeFenLogger.logConfig(adSdk + " " + adFormat + " ad " + result + ", unit: " + adUnitId + ", creative: " + creativeId);
    }

    public void reportNotVerified(Object ad, AdFormat adFormat, AdSdk adSdk, String adUnitId,
                                  DirectMediationAdNotVerifyReason reason,
                                  AdQualityTimeoutListener mediationEvent, AHListener publisherEvents) {
        if (mediationEvent != null) {
            mediationEvent.onAdNotVerified(ad, adFormat, reason, adSdk.getId(), adSdk.getName(), System.currentTimeMillis());
        }
        MibeFenLogger.logConfig(adSdk + " " + adFormat + " ad not verified (" + reason + "), unit: " + adUnitId);
    }
}
