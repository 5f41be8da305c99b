/*
 * Adapts one UNITY banner to AdAdapterContract. Identity and size come from the AdInstance.
 * Creative-id lookup and tracking are delegated to a MediatedAdTracker built from the banner
 * config and the mediator SDK. The view is held weakly and handed to the tracker when the ad
 * loads.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class UnityBannerPresenter extends BaseAdStatusProvider implements AdAdapterContract {

    public final WeakReference<Object> viewRef;
    public final AdInstance adDetails;
    public final MediatedAdTracker trackingHelper;

    public UnityBannerPresenter(Object view,
                                AdInstance adDetails,
                                UnityBannerConfig config) {
        this.viewRef = new WeakReference<>(view);
        this.adDetails = adDetails;
        this.trackingHelper = new MediatedAdTracker(
                config,
                adDetails.getSdk()
        );
    }

    public void startTracking() {
        trackingHelper.startTracking();
    }


    public String getCreativeId() {
        // Reads from the view given at construction, unlike getCreativeId(Object), which first
        // points the tracker at the given object.
        return trackingHelper.extractCreativeId(viewRef.get());
    }

    public String getPlacement() {
        return adDetails.getSourceName();
    }

    @Override
    public String getAdUnitId() {
        return adDetails.getPlacement();
    }

    @Override
    public ViewGroup getAdContainer() {
        // Null when the ad object is not a ViewGroup.
        return adDetails.getAd() instanceof ViewGroup ? (ViewGroup) adDetails.getAd() : null;
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.UNITY;
    }

    @Override
    public AdSize getAdSize() {
        return adDetails.getAdSize(AdFormat.BANNER);
    }

    public String getAdMarkup() {
        return null;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adDetails.getSdk();
    }

    @Override
    public void onAdLoaded(Object o) {
        trackingHelper.setAdReference(viewRef);
    }

    @Override
    public void finish() {

    }

    @Override
    public void releaseResources() {
        // viewRef is final, so after this clear any later onAdLoaded hands the tracker an empty
        // reference.
        viewRef.clear();
        trackingHelper.release();
        adDetails.reset();
    }

    @Override
    public String getCreativeId(Object o) {
        // An id from the mediator is returned when one exists. Only when it is null or empty is
        // the tracker pointed at o and asked, which replaces the reference set by onAdLoaded.
        if (TextUtils.isEmpty(adDetails.pickMediatorId(getMediatorSdk(), getSdk()))) {
            trackingHelper.setAdReference(new WeakReference<>(o));
            return trackingHelper.getCreativeId();
        }
        return adDetails.pickMediatorId(getMediatorSdk(), getSdk());
    }


    @Override
    public AdContainer getExtractor() {
        return trackingHelper;
    }
}
