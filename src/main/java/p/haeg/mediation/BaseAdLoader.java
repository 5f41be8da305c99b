/*
 * Keeps what one loaded ad needs: a weak reference to the publisher's ad object, the publisher
 * listener, bidding data, and an event bus on a shared coroutine scope. Subclasses supply
 * onInitLoader, onBindAd and getLoaderData, and initLoader runs the first two in that order. After
 * a load, a subclass builds an AdSession with buildAdRequest, turns it into adRequestHolder, and
 * takes its handler as loaderDelegate. Status, attach and detach calls go to that delegate only
 * while it is set. releaseLoader drops one load's delegate and adapter, while releaseResources
 * also clears the listener, scope and tracker for good.
 */
package p.haeg.mediation;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.listeners.AHListener;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the ad object, the verifier created for it and the publisher listener of one loaded ad.
 **/
public abstract class BaseAdLoader<T> implements TrackedAd {

    /**
     * WeakReference does not keep the ad object reachable, so get() returns null once it is
     * collected or after releaseResources clears it.
     */
    public WeakReference<T> adReference;
    /**
     * Null until a subclass creates an adapter and null again after releaseLoader, which is why
     * every use checks it first.
     */
    public AdNetworkHandler loaderDelegate;
    public AdConfig loaderStateTracker = new AdConfig();
    public AdAdapter adRequestHolder;
    public AHListener listener;
    public InAppBidding inAppBidding;
    public String adUnitId;
    public final AdFormat adFormat;

    public CoroutineScope coroutineScope;
    public EventBus adScope;

    public BaseAdLoader(MediationParams params) {
        this.listener = params.getPublisherEvents();
        // The cast to T is erased, so nothing is checked here; a wrong object type fails only
        // later, where a subclass uses it as T.
        adReference = new WeakReference<>((T) params.getAdObject());
        this.adFormat = params.getAdFormat();
        coroutineScope = AppScopeProvider.INSTANCE.getSharedScope();
        // The bus runs on the shared scope, and releaseResources cancels that scope through the
        // same provider.
        adScope = new EventBus(coroutineScope);
        inAppBidding = params.getInAppBidding();
    }

    @Override
    public AdResult getAdResult() {
        // Always UNKNOWN, even when a delegate exists; getAdStatus is the method that asks the
        // delegate.
        return new AdResult(AdStateResult.UNKNOWN);
    }

    @Override
    public AdResult getAdStatus() {
        if (loaderDelegate != null) {
            return loaderDelegate.getAdResult();
        }
        return new AdResult(AdStateResult.UNKNOWN);
    }

    @Override
    public Object getAd() {
        return getLoaderData();
    }

    @Override
    public void deattach() {
        // Rebinds through onBindAd before stopping the delegate; the delegate is not nulled, so
        // attach can start it again.
        onBindAd();
        if (loaderDelegate != null) {
            loaderDelegate.onStop();
        }
    }

    @Override
    public void attach() {
        if (loaderDelegate != null) {
            loaderDelegate.onStart();
        }
    }

    @Override
    public void setAdContainer(Object view) {
        //Don't use
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Ends one load without touching the listener or scope, so a new load can set up a fresh
     * adapter and delegate.
     */
    public void releaseLoader() {
        if (loaderDelegate != null) {
            loaderDelegate.releaseResources();
            loaderDelegate = null;
        }

        if (loaderStateTracker != null) {
            loaderStateTracker.reset();
        }

        if (adRequestHolder != null) {
            adRequestHolder.release();
            adRequestHolder = null;
        }
    }

    /**
     * Returns true, after reporting the ad as not verified with reason AD_NETWORK_NOT_SUPPORTED
     * and SDK NONE, when no adapter exists; callers stop on true. The reported ad may be null if
     * the reference was already collected.
     */
    public boolean handleMissingAd(AdAdapter adapter, AdFormat adFormat) {
        if (adapter == null) {
            loaderStateTracker.reportNotVerified(
                    adReference.get(),
                    adFormat,
                    AdSdk.NONE,
                    adUnitId,
                    DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED,
                    null,
                    listener);
            return true;
        }
        return false;
    }

    public AdSession buildAdRequest(Object adObject, AdInstance adData, String mediatingAdapterName) {
        AdSession adRequest = new AdSession(loaderStateTracker, adData, adObject, adScope, listener, null, inAppBidding);
        // The placement id is the mediating adapter name, for example the first adapter class that
        // served without error in GamRewardedLoader.
        adRequest.setPlacementId(mediatingAdapterName);
        return adRequest;
    }

    public abstract Object getLoaderData();

    public abstract void onBindAd();

    public abstract void onInitLoader();

    public void initLoader() {
        onInitLoader();
        onBindAd();
    }

    @Override
    public void releaseResources() {
        // Releases the load first, then drops everything else; loaderStateTracker is null
        // afterwards, so tracker-based methods must not run after this.
        releaseLoader();
        listener = null;
        if (adReference != null) {
            adReference.clear();
        }
        inAppBidding = null;
        if (adScope != null) {
            adScope.clearListeners();
        }
        adScope = null;
        AppScopeProvider.INSTANCE.cancelScope(coroutineScope);
        coroutineScope = null;
        loaderStateTracker = null;
    }
}
