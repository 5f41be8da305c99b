/*
 * Extracts the creative id and a video flag from an IronSource rewarded ad. setAdRef formats the
 * configured key with the placement id and searches the referenced SDK object for the JSON string
 * stored under it. It then parses that string, URL-decodes and parses its adMarkup, and reads the
 * first bid in seatbid. The parsed response stays until clearData, and track reloads the adapter
 * config from the adapter manager.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceRewardedLoader extends AdDataSource<Object> {

    public JSONObject responseJson;
    public IronSourceRewardedAdapter config;
    public String creativeId = null;
    public boolean isVideo = false;
    public final AdSdk sdk;
    public final AdFormat format;
    public final String placementId;

    public IronSourceRewardedLoader(IronSourceRewardedAdapter config, AdSdk sdk, AdFormat format, String placementId) {
        this.config = config;
        this.sdk = sdk;
        this.format = format;
        this.placementId = placementId;
    }

    @Override
    public void setAdRef(WeakReference<Object> sdkObjectRef) {
        // A parsed response is kept until clearData, so later calls do nothing.
        if (responseJson != null) {
            return;
        }

        // The raw config key is a format pattern; for example, a key "ad_%s" with placement "P1"
        // gives "ad_P1".
        String localKey = String.format(config.getRawConfig().getKey(), placementId);
        ReflectionResult<String> entry = ExtractionHelper.findString(AdObjectType.IRONSOURCE_REWARDED_CID,
                sdkObjectRef.get(), localKey, config.getRawConfig().getActualMd(sdk, format));
        if (entry == null) {
            return;
        }

        try {
            responseJson = new JSONObject(entry.getValue());
            // adMarkup arrives as a URL-encoded JSON string. It is decoded as UTF-8, parsed, and
            // put back in place as an object so the lookups below can walk it. A missing adMarkup
            // decodes to an empty string, whose parse throws and is logged. responseJson is
            // already set by then, so setAdRef will not retry.
            String adMarkup = URLDecoder.decode(responseJson.optString("adMarkup", ""), "utf-8");
            JSONObject adMarkupJson = new JSONObject(adMarkup);
            responseJson.put("adMarkup", adMarkupJson);

            if (responseJson.getJSONObject("adMarkup").has("seatbid")) {
                JSONObject seatbidObj = responseJson.getJSONObject("adMarkup").getJSONObject("seatbid");
                if (seatbidObj.has("bid")) {
                    JSONArray jsonArray = seatbidObj.getJSONArray("bid");
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // Prefers "creativeId" and falls back to "crid"; if neither is present,
                        // optString yields an empty string.
                        String creativeTagName = jsonObject.has("creativeId") ? "creativeId" : "crid";
                        creativeId = jsonObject.optString(creativeTagName);
                        parseVideoSource(jsonObject);
                    }
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            MibeFenLogger.ignoreError(e);
        }
    }

    @Override
    public CreativeType getAdType() {
        // Only VIDEO or UNKNOWN is ever reported.
        return isVideo ? CreativeType.VIDEO : CreativeType.UNKNOWN;
    }

    @Override
    public String getAdUnitId() {
        // Returns the parsed creative id as the unit id.
        return creativeId;
    }

    @Override
    public void clearData() {
        responseJson = null;
        creativeId = null;
        isVideo = false;
    }

    @Override
    public Object getData() {
        return responseJson;
    }

    public final void loadConfig() {
        config = (IronSourceRewardedAdapter) AdapterManager.getInstance().getAdapter(AdSdk.IRONSOURCE, AdFormat.REWARDED);
    }

    /**
     * If any level of ext.videoData.videoSource is missing, the lookup throws and is logged, and
     * isVideo keeps its value.
     */
    public final void parseVideoSource(JSONObject jsonObject) {
        try {
            JSONObject videoDataObj = jsonObject.getJSONObject("ext").getJSONObject("videoData");
            JSONObject videoSourceObj = videoDataObj.getJSONObject("videoSource");
            // any non-empty video source marks the ad as video
            for (Iterator<String> it = videoSourceObj.keys(); it.hasNext(); ) {
                Object data = videoSourceObj.get(it.next());
                // A string counts only when it is non-empty, so {"url":""} is not video but
                // {"url":"x"} is; any non-string value counts as video.
                if (data instanceof String) {
                    if (!((String) data).isEmpty()) {
                        isVideo = true;
                    }
                } else {
                    isVideo = true;
                }
            }
        } catch (Exception exception) {
            MibeFenLogger.ignoreError(exception);
        }
    }

    @Override
    public void track() {
        // Replaces the config given at construction with the one the adapter manager now holds.
        loadConfig();
    }
}
