/*
 * Base class for InMobi configuration. The constructor selects the sub-object under a given key,
 * then init parses its "tag" and "wv" objects into detail classes through Gson. init and
 * parseWvConfig are not final and run from the base constructor, so a subclass override executes
 * before that subclass's own field initializers.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public abstract class InMobiConfigBase {

    /**
     * One Gson instance per configuration object, used by both parsers.
     */
    public final Gson gson = new GsonBuilder().create();

    public RefJsonConfigAdNetworksDetails tagConfig;
    public RefGenericConfigAdNetworksDetails wvConfig;
    /**
     * It starts as an empty object, so parsing proceeds on null or missing input.
     */
    public JSONObject configJson = new JSONObject();

    /**
     * configJson stays an empty object unless the key holds an object. Parsing then yields empty detail
     * objects.
     */
    public InMobiConfigBase(JSONObject configJson, String keyInKghJson) {
        if (configJson != null && configJson.optJSONObject(keyInKghJson) != null) {
            this.configJson = configJson.optJSONObject(keyInKghJson);
        }
        init();
    }

    public RefJsonConfigAdNetworksDetails getTagConfig() {
        return tagConfig;
    }

    public RefGenericConfigAdNetworksDetails getWvConfig() {
        return wvConfig;
    }

    public void init() {
        parseTagConfig();
        parseWvConfig();
    }

    public final void parseTagConfig() {
        JSONObject tagConfigJson = configJson.optJSONObject("tag");
        if (tagConfigJson == null) {
            tagConfig = new RefJsonConfigAdNetworksDetails();
        } else {
            // The JSON is turned back into a string for Gson, and fields that Gson does not match
            // stay at their defaults.
            tagConfig = gson.fromJson(
                    tagConfigJson.toString(),
                    RefJsonConfigAdNetworksDetails.class
            );
        }
    }

    public void parseWvConfig() {
        JSONObject wvConfigJson = configJson.optJSONObject("wv");
        if (wvConfigJson == null) {
            wvConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            wvConfig = gson.fromJson(
                    wvConfigJson.toString(),
                    RefGenericConfigAdNetworksDetails.class
            );
        }
    }
}
