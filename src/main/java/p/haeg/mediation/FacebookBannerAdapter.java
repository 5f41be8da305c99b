/*
 * Adapts a Facebook banner to AdAdapterContract. It holds the ad weakly and reads the request id,
 * markup and creative id from a JSON payload built from it. The payload is rebuilt with the
 * Facebook banner settings each time onAdLoaded runs. It is null before the first load and after
 * releaseResources, and in that state the payload getters return null.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FacebookBannerAdapter extends BaseAdStatusProvider implements AdAdapterContract {

    public final AdInstance adInfo;
    public RemoteAdConfig facebookConfig;
    public final WeakReference<Object> adRef;
    public JSONObject adPayload;

    public FacebookBannerAdapter(Object adRef, AdInstance adInfo) {
        this.adRef = new WeakReference<>(adRef);
        this.adInfo = adInfo;
        fetchConfig();
    }

    public void handleConfigUpdate() {
        fetchConfig();
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getPlacement();
    }

    public String getRequestId() {
        // optString gives an empty string, not null, when the payload lacks the key.
        return adPayload != null ? adPayload.optString("request_id") : null;
    }

    public String getMarkup() {
        return adPayload != null ? adPayload.optString("markup") : null;
    }

    @Override
    public String getCreativeId(Object rootView) {
        // A non-empty id that the ad instance picks for this mediator and network takes priority
        // over the payload's ct value; on that path the lookup runs twice.
        if (!TextUtils.isEmpty(adInfo.pickMediatorId(getMediatorSdk(), getSdk()))) {
            return adInfo.pickMediatorId(getMediatorSdk(), getSdk());
        } else {
            return adPayload != null ? adPayload.optString("ct") : null;
        }
    }

    @Override
    public ViewGroup getAdContainer() {
        // Only a ViewGroup ad can serve as the container; any other ad type gives null.
        return adInfo.getAd() instanceof ViewGroup ? (ViewGroup) adInfo.getAd() : null;
    }

    public String getSourceName() {
        return adInfo.getSourceName();
    }

    @Override
    public AdSize getAdSize() {
        return adInfo.getAdSize(AdFormat.BANNER);
    }

    @Override
    public AdContainer getExtractor() {
        return null;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdk();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.FACEBOOK;
    }

    public void handleAdEvent() {
    }

    public void handleDisplayed(Activity ad) {
    }

    public final void fetchConfig() {
        facebookConfig = (RemoteAdConfig) AdapterManager.getInstance().getAdapter(AdSdk.FACEBOOK, AdFormat.BANNER);
    }

    @Override
    public void onAdLoaded(Object adObject) {
        // Builds from the weakly held ad given at construction, not from adObject, so the payload
        // reflects whatever that reference still holds.
        adPayload = AdPayloadBuilder.build(AdObjectType.FACEBOOK_BANNER_JSON, adRef.get(), facebookConfig.getDataConfig().getMe(), facebookConfig.getDataConfig().getKeys(), facebookConfig.getDataConfig().getActualMd(getMediatorSdk(), AdFormat.BANNER));
    }

    @Override
    public void releaseResources() {
        // Clears the reference so this adapter no longer reaches the ad.
        adRef.clear();
        adPayload = null;
        adInfo.reset();
    }
}
