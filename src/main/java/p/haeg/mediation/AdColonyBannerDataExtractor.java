/*
 * Pulls an AdColony banner's session id, URL, size, serve time and creative id out of the ad
 * object by walking its object graph with remotely supplied lookup settings. The constructor and
 * track both reload the AdColony banner settings from AdapterManager. setAdRef uses those settings
 * to find the AdColonyAdView inside the given reference and turn it into a JSON payload. Results
 * live in mutable fields that getData and the getters read. clearData resets only the three string
 * fields, so size and serve time stay as last set.
 */
package p.haeg.mediation;

import com.adcolony.sdk.AdColonyAdView;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyBannerDataExtractor implements AdContainer<Object> {
    public final AdSdk sdk;
    public AdColonyBannerAdapter adColonyConfig;
    public String creativeId;
    public String url;
    public double serveTime;
    public int width = 0;
    public int height = 0;
    public String adSessionId;


    public AdColonyBannerDataExtractor(AdSdk sdk) {
        this.sdk = sdk;
        // The config must be loaded before setAdRef, which dereferences it without a null
        // check.
        fetchConfig();
    }

    public void clearData() {
        creativeId = null;
        url = null;
        adSessionId = null;
    }

    @Override
    public void setAdRef(WeakReference<Object> adRef) {
        // Returns early with every field untouched when the reference is missing or its target has
        // already been collected.
        if (adRef == null || adRef.get() == null)
            return;

        // Checks the class by name first, so nothing touches AdColonyAdView when the AdColony SDK
        // is not on the classpath.
        if (!ClassAvailability.isClassPresent("com.adcolony.sdk.AdColonyAdView"))
            return;
        AdColonyAdView adView = ObjectGraphFinder.findIn(AdObjectType.ADCOLONY_BANNER_OBJECT, AdColonyAdView.class, adRef.get(), adColonyConfig.getObjectConfig().getMd());
        if (adView == null)
            return;
        JSONObject payload = AdPayloadBuilder.build(AdObjectType.ADCOLONY_BANNER_JSON, adView, adColonyConfig.getJsonConfig().getMe(), adColonyConfig.getJsonConfig().getKeys(), adColonyConfig.getJsonConfig().getActualMd(sdk, AdFormat.BANNER));
        if (payload == null)
            return;

        try {
            // Missing keys give null strings and zero sizes, so a payload without them overwrites
            // earlier values rather than keeping them.
            adSessionId = payload.optString("ad_session_id", null);
            url = payload.optString("url", null);
            width = payload.optInt("width", 0);
            height = payload.optInt("height", 0);
            // Serve time and creative id change only when info.device_info exists; otherwise they
            // keep their previous values. A device_info without raw_ad_creative_id sets the
            // creative id to an empty string, not null.
            if (payload.has("info") && payload.getJSONObject("info").has("device_info")) {
                JSONObject device_info = payload.getJSONObject("info").getJSONObject("device_info");
                serveTime = device_info.optDouble("serve_time", 0.0);
                creativeId = device_info.optString("raw_ad_creative_id", "");
            }
        } catch (JSONException e) {
        }
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getUrl() {
        return url;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public final void fetchConfig() {
        adColonyConfig = (AdColonyBannerAdapter) AdapterManager.getInstance().getAdapter(AdSdk.ADCOLONY, AdFormat.BANNER);
    }

    @Override
    public void track() {
        fetchConfig();
    }

    @Override
    public Object getData() {
        return url;
    }

}
