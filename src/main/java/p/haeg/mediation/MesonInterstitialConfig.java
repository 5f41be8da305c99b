/*
 * Reads the "interstitial" section of a remote config into six detail objects, one each for the
 * keys "wv", "ba", "raw", "cid", "lat" and "res". Each one is parsed with Gson from the section's
 * JSON text. The constructor picks the section and then calls parseAll. A missing section or key
 * gives empty details rather than null. The parse methods are public, so they can be called again
 * later to re-read configJson.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class MesonInterstitialConfig {

    public RefGenericConfigAdNetworksDetails resConfig;

    public RefStringConfigAdNetworksDetails rawConfig;

    public RefStringConfigAdNetworksDetails latConfig;

    public RefStringConfigAdNetworksDetails cidConfig;

    public RefGenericConfigAdNetworksDetails wvConfig;

    public RefGenericConfigAdNetworksDetails baConfig;

    /**
     * The empty default is kept when the config or its "interstitial" entry is missing or not an
     * object, so each parser then falls back to empty details.
     */
    public JSONObject configJson = new JSONObject();
    /**
     * Initialised before the constructor body runs, so parseAll can use it from there.
     */
    public final Gson gson = new GsonBuilder().create();

    public MesonInterstitialConfig(JSONObject config) {
        // optJSONObject returns null both for a missing key and for a non-object value, so either
        // case keeps the default.
        if (config != null && config.optJSONObject("interstitial") != null) {
            this.configJson = config.optJSONObject("interstitial");
        }
        // Runs from the constructor, so parseAll and the parse methods it calls must not depend on
        // subclass state.
        parseAll();
    }


    /**
     * The only parser that is not final, so a subclass may override it.
     */
    public void parseBa() {
        JSONObject baJson = configJson.optJSONObject("ba");
        if (baJson == null) {
            baConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            // Gson parses text, so the org.json object is turned back into its string form first.
            this.baConfig = gson.fromJson(baJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseCid() {
        JSONObject cidJson = configJson.optJSONObject("cid");
        if (cidJson == null) {
            cidConfig = new RefStringConfigAdNetworksDetails();
        } else {
            this.cidConfig = gson.fromJson(cidJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }


    public final void parseLat() {
        JSONObject latJson = configJson.optJSONObject("lat");
        if (latJson == null) {
            latConfig = new RefStringConfigAdNetworksDetails();
        } else {
            this.latConfig = gson.fromJson(latJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    /**
     * Each step reads its own key, so order does not matter; every field is assigned exactly once
     * per call.
     */
    public final void parseAll() {
        parseWv();
        parseBa();
        parseRaw();
        parseCid();
        parseLat();
        parseRes();
    }


    public final void parseRaw() {
        JSONObject rawJson = configJson.optJSONObject("raw");
        if (rawJson == null) {
            rawConfig = new RefStringConfigAdNetworksDetails();
        } else {
            this.rawConfig = gson.fromJson(rawJson.toString(), RefStringConfigAdNetworksDetails.class);
        }
    }

    public final void parseRes() {
        JSONObject resJson = configJson.optJSONObject("res");
        if (resJson == null) {
            resConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            this.resConfig = gson.fromJson(resJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseWv() {
        JSONObject wvJson = configJson.optJSONObject("wv");
        if (wvJson == null) {
            wvConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            this.wvConfig = gson.fromJson(wvJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }
}
