/*
 * Declares the verification operations a tracked ad exposes: a check that returns a
 * VerificationStatus and takes a timeout listener, start and stop of monitoring for an ad and its
 * format, and a start that reports ad quality through a listener.
 */
package p.haeg.mediation;

import com.mibefen.sdk.adapter.AdQualityListener;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Map;

public interface AdVerifier extends TrackedAd {
    /**
     * Takes the same source, mediator, creative, ad-unit and context details as
     * startVerificationWithListener, but returns a status instead of reporting through an
     * AdQualityListener.
     */
    VerificationStatus verifyAd(Object customAd, String sourceName, AdSdk adSourceType, String mediatorId, String creativeId, String adUnitId, String connectionsContext, Map<?, ?> adContext,
                                AdQualityTimeoutListener adQualityTimeoutListener);

    void startVerification(Object ad, AdFormat adFormat);

    void stopVerification(Object ad, AdFormat adFormat);

    void startVerificationWithListener(Object ad, String sourceName, AdSdk adSourceType, String mediatorId, String creativeId, String adUnitId, String connectionsContext, Map<?, ?> adContext,
                             AdQualityListener adQualityListener);


}
