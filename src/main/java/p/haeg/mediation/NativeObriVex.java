package p.haeg.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * Native ad view of one wrapper. getAdSdk is fixed to FACEBOOK, while getAdSdkType comes from the
 * wrapper.
 */
public class NativeObriVex extends DefaultStatusAdapter {

    public final AdInstance obriVex;
    public final NativeAdHolder nativeAdapter;


    public NativeObriVex(AdInstance obriVex) {
        this.obriVex = obriVex;
        nativeAdapter = new NativeAdHolder(obriVex.getSdk(), AdFormat.NATIVE, AdObjectType.FACEBOOK_NATIVE_JSON);
    }

    @Override
    public AdEventListener getAdType() {
        return AdEventListener.NATIVE_AD;
    }

    /**
     * Returns the holder's request id, not a JSON document.
     */
    @Override
    public String getJsonData() {
        return nativeAdapter.getRequestId();
    }

    @Override
    public void onActivityAttached(Activity activity) {

    }

    @Override
    public void onPrepared() {

    }


    @Override
    public String getNetworkName() {
        return obriVex.getSourceName();
    }


    /**
     * Placement id, ad unit name and container are always null here, so callers must handle null.
     */
    @Override
    public String getPlacementId() {
        return null;
    }

    @Override
    public String getAdUnitId() {
        return obriVex.getPlacement();
    }

    @Override
    public String getAdUnitName() {
        return null;
    }

    @Override
    public ViewGroup getContainer() {
        return null;
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.FACEBOOK;
    }

    @Override
    public AdSize getAdFormatConfig() {
        return obriVex.getAdSize(AdFormat.NATIVE);
    }

    @Override
    public AdSdk getAdSdkType() {
        return obriVex.getSdk();
    }


    /**
     * Held weakly so the holder does not keep the native ad alive.
     */
    @Override
    public void onAdLoaded(Object data) {
        nativeAdapter.setAdRef(new WeakReference<>(data));
    }

    @Override
    public void releaseResources() {
        nativeAdapter.clearData();
        obriVex.reset();
    }

    /**
     * Returns the holder's ad unit id, whatever data is passed.
     */
    @Override
    public String getCreativeId(Object data) {
        return nativeAdapter.getAdUnitId();
    }


    @Override
    public AdContainer getAdContainer() {
        return nativeAdapter;
    }

    /**
     * Refreshing only re-runs the holder's tracking.
     */
    @Override
    public void refresh() {
        nativeAdapter.track();
    }
}
