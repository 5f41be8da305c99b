/*
 * Reads the "rewarded" object of the remote configuration and turns six of its sub-objects, keys
 * "wv", "ba", "raw", "cid", "lat" and "res", into config detail objects with Gson. A missing key,
 * or a value that is not a JSON object, leaves an empty default instance, so after construction
 * every config field holds an object. A sub-object whose fields do not fit the target class makes
 * Gson throw, and that exception leaves the constructor.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class MesonRewardedConfig {

    /**
     * Starts as an empty object, so a null config or one without "rewarded" makes every key lookup
     * miss and every field get its default.
     */
    public JSONObject rewardedJson = new JSONObject();
    public RefStringConfigAdNetworksDetails rawConfig;
    public RefStringConfigAdNetworksDetails cidConfig;
    public RefStringConfigAdNetworksDetails latencyConfig;
    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefGenericConfigAdNetworksDetails bannerConfig;
    public RefGenericConfigAdNetworksDetails resConfig;

    public MesonRewardedConfig(JSONObject mainRemoteConfig) {
        if (mainRemoteConfig != null) {
            // optJSONObject returns null both for a missing key and for a value that is not an
            // object, so a "rewarded" string or array is ignored here.
            if (mainRemoteConfig.optJSONObject("rewarded") != null) {
                this.rewardedJson = mainRemoteConfig.optJSONObject("rewarded");
            }
        }
        // gson is declared below, but field initializers run before this constructor body, so it
        // is ready when parseAll runs.
        parseAll();
    }

    public final Gson gson = new GsonBuilder().create();


    /**
     * Each parse method follows this pattern: look up one key, fall back to a new empty instance,
     * otherwise let Gson map the object's JSON text onto the class.
     */
    public void parseBannerConfig() {
        JSONObject banner = rewardedJson.optJSONObject("ba");
        if (banner == null) {
            bannerConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        // The JSONObject is turned back into text because Gson reads strings, not org.json
        // objects.
        bannerConfig = gson.fromJson(banner.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseCidConfig() {
        JSONObject cid = rewardedJson.optJSONObject("cid");
        if (cid == null) {
            cidConfig = new RefStringConfigAdNetworksDetails();
            return;
        }
        cidConfig = gson.fromJson(cid.toString(), RefStringConfigAdNetworksDetails.class);
    }

    public final void parseLatencyConfig() {
        JSONObject latencyJson = rewardedJson.optJSONObject("lat");
        if (latencyJson == null) {
            latencyConfig = new RefStringConfigAdNetworksDetails();
            return;
        }
        latencyConfig = gson.fromJson(latencyJson.toString(), RefStringConfigAdNetworksDetails.class);
    }


    /**
     * Each method sets exactly one field from its own key, so the order of these calls does not
     * change the result.
     */
    public final void parseAll() {
        parseWebViewConfig();
        parseBannerConfig();
        parseRawConfig();
        parseCidConfig();
        parseLatencyConfig();
        parseResourceConfig();
    }

    public final void parseRawConfig() {
        JSONObject raw = rewardedJson.optJSONObject("raw");
        if (raw == null) {
            rawConfig = new RefStringConfigAdNetworksDetails();
            return;
        }
        rawConfig = gson.fromJson(raw.toString(), RefStringConfigAdNetworksDetails.class);

    }

    public final void parseResourceConfig() {
        JSONObject res = rewardedJson.optJSONObject("res");
        if (res == null) {
            resConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        resConfig = gson.fromJson(res.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseWebViewConfig() {
        JSONObject webview = rewardedJson.optJSONObject("wv");
        if (webview == null) {
            webViewConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        webViewConfig = gson.fromJson(webview.toString(), RefGenericConfigAdNetworksDetails.class);
    }


}
