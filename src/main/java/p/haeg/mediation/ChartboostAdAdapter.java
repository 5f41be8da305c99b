/*
 * Answers AdAdapterContract queries for one full-screen ad, reading unit data (placement, source
 * name, size, mediator SDK) from the AdInstance and creative data (session id, creative id, type,
 * advertiser) from the AdWebViewConfig. The ad itself is held only through a weak reference.
 * onAdLoaded hands the metadata a reference to the shown ad, and startTracking starts the
 * metadata.
 */
package p.haeg.mediation;

import android.app.Activity;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Chartboost adapter. Ad details come from the web-view metadata, and unit details come from
 * AdInstance.
 */
public class ChartboostAdAdapter extends BaseAdPresenter implements AdAdapterContract {

    public final AdInstance adUnit;
    public final AdEventListener sessionInfo;
    public final AdWebViewConfig metadata;


    public ChartboostAdAdapter(
            Object ad,
            AdInstance item,
            AdEventListener sessionInfo,
            AdWebViewConfig fullScreenWebAdMetadata
    ) {
        setAdView(new WeakReference<>(ad));
        adUnit = item;
        this.sessionInfo = sessionInfo;
        metadata = fullScreenWebAdMetadata;
    }


    public AdWebViewConfig getAdHolder() {
        return metadata;
    }

    @Override
    public String getCreativeId(Object ad) {
        // The ad argument is ignored; the metadata's session id serves as the creative id.
        return metadata.getSessionId();
    }

    public void startTracking() {
        metadata.start();
    }

    @Override
    public AdEventListener getNativeFormat() {
        return sessionInfo;
    }

    /**
     * This no-argument overload returns the metadata's creative id, unlike getCreativeId(Object).
     */
    public String getCreativeId() {
        return metadata.getCreativeId();
    }

    @Override
    public CreativeType getStatus() {
        // Falls back to UNKNOWN when no metadata was supplied.
        return metadata != null ? metadata.getAdType() : CreativeType.UNKNOWN;
    }

    public String getAdvertiserName() {
        return metadata.getAdvertiserName();
    }

    public String getAdUnitName() {
        return adUnit.getSourceName();
    }

    @Override
    public String getAdUnitId() {

        return adUnit.getPlacement();
    }

    /**
     * Returns the same value as getCreativeId().
     */
    public String getCreativeUrl() {
        return metadata.getCreativeId();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.CHARTBOOST;
    }

    @Override
    public AdSize getAdSize() {
        // Size is looked up for the REWARDED format in every case.
        return adUnit.getAdSize(AdFormat.REWARDED);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adUnit.getSdk();
    }

    @Override
    public void onAdLoaded(Object ad) {
        // An Activity argument wins; otherwise the view stored at construction is used, and
        // nothing is set when getAdView returns null.
        if (ad instanceof Activity) {
            metadata.setAdReference(new WeakReference<>(ad));
        } else if (getAdView() != null) {
            metadata.setAdReference(new WeakReference<>(getAdView()));
        }
    }


    @Override
    public void releaseResources() {
        super.releaseResources();
        // Also resets the AdInstance given at construction.
        adUnit.reset();
    }
}
