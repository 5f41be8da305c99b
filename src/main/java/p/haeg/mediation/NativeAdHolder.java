/*
 * Holds a JSON payload built from a native ad object, using the Facebook native config from
 * AdapterManager for the fields to read. Creative type, request id and ad unit id are all answered
 * from that payload. setAdRef rebuilds the payload, clearData drops it and track reloads the
 * config.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NativeAdHolder extends AdDataSource<Object> {

    public FacebookNativeAdapter nativeAd;

    public JSONObject payload;
    public final AdSdk adSdk;
    public final AdFormat adFormat;
    public final AdObjectType placement;

    public NativeAdHolder(AdSdk adSdk, AdFormat adFormat, AdObjectType placement) {
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        this.placement = placement;
        initNativeAd();
    }

    @Override
    public void track() {
        initNativeAd();
    }

    @Override
    public void setAdRef(WeakReference<Object> adRef) {
        // A collected referent leaves any earlier payload in place.
        Object o = adRef.get();

        if (o == null) {
            return;
        }

        // The Facebook native config supplies the fields whatever adSdk is. adSdk and adFormat
        // only select its variant through getActualMd.
        payload = AdPayloadBuilder.build(placement, o, nativeAd.getNativeConfig().getMe(), nativeAd.getNativeConfig().getKeys(), nativeAd.getNativeConfig().getActualMd(adSdk, adFormat));
    }

    @Override
    public Object getData() {
        return payload;
    }

    @Override
    public CreativeType getAdType() {
        if (payload == null) {
            return CreativeType.UNKNOWN;
        }

        String videoUrl = payload.optString("video_url", "");
        // Only a non-empty "video_url" marks the creative as video. A missing key gives the empty
        // default.
        if (videoUrl.isEmpty()) return CreativeType.UNKNOWN;
        return CreativeType.VIDEO;
    }

    public String getRequestId() {
        // When a payload exists but has no "request_id" key, org.json returns an empty string, not
        // null.
        return payload != null ? payload.optString("request_id") : null;
    }

    @Override
    public String getAdUnitId() {
        return payload != null ? payload.optString("ct", null) : null;
    }

    public final void initNativeAd() {
        nativeAd = (FacebookNativeAdapter) AdapterManager.getInstance().getAdapter(AdSdk.FACEBOOK, AdFormat.NATIVE);
    }

    @Override
    public void clearData() {
        payload = null;
    }
}
