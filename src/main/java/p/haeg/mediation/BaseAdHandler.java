/*
 * Stands in for an ad handler until the ad is shown. On display it resolves the hosting Activity,
 * has the AdFactory build the real handler from the session and forwards the loaded and displayed
 * events to it, keeping it in next. Stop, start, click, close, verification and result calls go to
 * next when it exists and fall back to a no-op or a default otherwise. Subclasses supply only
 * resolveActivity. releaseResources drops the session and factory, so onAdLoaded and onAdDisplayed
 * must not run after it.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

public abstract class BaseAdHandler implements AdNetworkHandler {

    public AdSession adSession;
    public final AdFormat adFormat;
    public final AdSdk adSdk;

    public AdFactory handler;

    public AdNetworkHandler next;

    public BaseAdHandler(AdFormat adFormat, AdSdk adSdk, AdFactory handler, AdSession session) {
        this.adFormat = adFormat;
        this.adSdk = adSdk;
        this.handler = handler;
        this.adSession = session;
    }

    public abstract Activity resolveActivity(Object adObject);

    @Override
    public void releaseResources() {
        // Releases the delegate first, while it is still reachable, and then drops every
        // reference.
        if (next != null) {
            next.releaseResources();
        }
        next = null;
        handler = null;
        adSession = null;
    }

    @Override
    public void onAdDisplayed(Object adObject) {
        Activity activity = resolveActivity(adObject);
        // A null Activity ends the call with no handler built, so the calls forwarded later stay
        // no-ops.
        if (activity == null) {
            return;
        }
        // The session must carry the Activity before it is passed to the factory.
        adSession.setAdView(activity);
        next = handler.create(adSession);
        next.onAdLoaded(activity);
        next.onAdDisplayed(activity);
    }

    @Override
    public AdSession getParams() {
        return adSession;
    }

    public void deactivate() {
        if (next != null)
            next.onStop();
    }

    @Override
    public void onStop() {
        if (next != null)
            next.onStop();
    }

    @Override
    public void onStart() {
        if (next != null)
            next.onStart();
    }

    @Override
    public void onAdClicked() {
        if (next != null)
            next.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        if (next != null)
            next.onAdClosed();
    }

    /**
     * Does not verify at load time. It reports the ad as not verified with the reason that it is
     * validated on display, taking the ad and placement from the session's extra data.
     */
    @Override
    public void onAdLoaded(Object adObject) {
        adSession.getEventsBridge().reportNotVerified(adSession.getExtraData().getAd(), adFormat, adSdk, adSession.getExtraData().getPlacement(),
                DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY, adSession.getMediationEvent(), adSession.getPublisherEventsBridge());
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        if (next != null) {
            return next.getVerificationStatus();
        }
        // With no handler built yet, the caller is told not to wait for verification.
        return VerificationStatus.DO_NOT_WAIT;
    }

    @Override
    public AdResult getAdResult() {
        if (next != null) {
            return next.getAdResult();
        }
        return new AdResult(AdStateResult.UNKNOWN);
    }
}
