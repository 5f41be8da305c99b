/*
 * Reports a native ad as a Facebook ad. Source name, placement, size and mediator SDK come from
 * the shared AdInstance, and creative and request ids come from a NativeAdHolder. onAdLoaded
 * points the holder at the loaded ad, refresh runs its tracking, and releaseResources clears it
 * and resets the instance. Placement id, ad unit name and container are null, and the activity and
 * prepare callbacks do nothing.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class NativeObriVex extends DefaultStatusAdapter {

    public final AdInstance obriVex;
    public final NativeAdHolder nativeAdapter;


    public NativeObriVex(AdInstance obriVex) {
        this.obriVex = obriVex;
        // The holder is keyed to the instance's mediator SDK, while getSdk reports Facebook; it
        // reads the Facebook native JSON object type.
        nativeAdapter = new NativeAdHolder(obriVex.getSdk(), AdFormat.NATIVE, AdObjectType.FACEBOOK_NATIVE_JSON);
    }

    @Override
    public AdEventListener getNativeFormat() {
        return AdEventListener.NATIVE_AD;
    }

    public String getJsonData() {
        // Serves the holder's request id as the JSON data.
        return nativeAdapter.getRequestId();
    }

    @Override
    public void setActivity(Activity activity) {

    }

    public void onPrepared() {

    }


    public String getNetworkName() {
        return obriVex.getSourceName();
    }


    public String getPlacementId() {
        return null;
    }

    @Override
    public String getAdUnitId() {
        return obriVex.getPlacement();
    }

    public String getAdUnitName() {
        return null;
    }

    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.FACEBOOK;
    }

    @Override
    public AdSize getAdSize() {
        return obriVex.getAdSize(AdFormat.NATIVE);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return obriVex.getSdk();
    }


    @Override
    public void onAdLoaded(Object data) {
        // Each load replaces the holder's reference with the new ad data, held weakly.
        nativeAdapter.setAdRef(new WeakReference<>(data));
    }

    @Override
    public void releaseResources() {
        // Clears the holder's extracted data and resets the shared instance.
        nativeAdapter.clearData();
        obriVex.reset();
    }

    @Override
    public String getCreativeId(Object data) {
        // The creative id comes from the holder's ad unit id.
        return nativeAdapter.getAdUnitId();
    }


    @Override
    public AdContainer getExtractor() {
        return nativeAdapter;
    }

    public void refresh() {
        nativeAdapter.track();
    }
}
