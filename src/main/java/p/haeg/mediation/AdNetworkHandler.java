package p.haeg.mediation;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;

/**
 * Verifies one loaded ad of one network: the wrapping listener tells it each ad event; it reports
 * the ad's result.
 */
public interface AdNetworkHandler {
    AdSession getParams();

    void onAdLoaded(Object adNetworkView);

    void onAdDisplayed(Object view);

    void onAdClicked();

    void onAdClosed();

    /** The ad stopped being tracked (its listener restored or the ad removed). */
    default void onStop() {
    }

    /** The ad is tracked again after a stop. */
    default void onStart() {
    }

    /** The ad is on screen: tracking of what it shows starts. */
    default void startTracking() {
    }

    /** The ad's content started (a video started playing). */
    default void onAdStarted() {
    }

    default AdResult getAdResult() {
        return new AdResult(AdStateResult.UNKNOWN);
    }

    /** Whether a mediation platform should wait for this handler before showing the ad. */
    default VerificationStatus getVerificationStatus() {
        return VerificationStatus.DO_NOT_WAIT;
    }

    void releaseResources();
}
