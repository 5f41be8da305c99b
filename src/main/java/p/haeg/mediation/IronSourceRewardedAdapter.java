/*
 * Reads the rewarded section of a network config JSON into two Gson-parsed detail objects, one
 * from its raw entry and one from its wv entry. Parsing runs once in the constructor through load.
 * A missing config, rewarded section or entry yields an empty default object, so neither getter
 * returns null after construction.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class IronSourceRewardedAdapter {

    public final Gson gson;

    public RefStringConfigAdNetworksDetails rawConfig;

    public RefGenericConfigAdNetworksDetails webViewConfig;

    /**
     * Defaults to an empty object so the parse methods can read it without a null check.
     */
    public JSONObject rewardedJson = new JSONObject();

    {
        gson = new GsonBuilder().create();
    }

    public IronSourceRewardedAdapter(JSONObject config) {
        // A null config or missing rewarded object keeps the empty default.
        if (config != null) {
            if (config.optJSONObject("rewarded") != null) {
                rewardedJson = config.optJSONObject("rewarded");
            }
        }
        load();
    }

    public RefStringConfigAdNetworksDetails getRawConfig() {
        return rawConfig;
    }

    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    public void load() {
        parseRawConfig();
        parseWebViewConfig();
    }

    public final void parseRawConfig() {
        JSONObject rawJson = rewardedJson.optJSONObject("raw");
        if (rawJson == null) {
            rawConfig = new RefStringConfigAdNetworksDetails();
            return;
        }
        // Goes through the string form because Gson parses text, not org.json objects.
        rawConfig = gson.fromJson(rawJson.toString(), RefStringConfigAdNetworksDetails.class);
    }

    public final void parseWebViewConfig() {
        JSONObject rawJson = rewardedJson.optJSONObject("wv");
        if (rawJson == null) {
            webViewConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        webViewConfig = gson.fromJson(rawJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }
}
