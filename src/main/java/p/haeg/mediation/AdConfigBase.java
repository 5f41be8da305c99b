/*
 * Base class for configuration read from one named section of a JSON object. The constructor picks
 * that section, or keeps an empty object when the JSON or the section is missing. It then parses
 * the wv, adv and urls sub-objects with Gson into details objects. Each parser falls back to a
 * default-constructed details object when its key is absent, so after construction none of the
 * three config fields is null.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public abstract class AdConfigBase {
    public RefGenericConfigAdNetworksDetails advConfig;
    public RefGenericConfigAdNetworksDetails wvConfig;
    public RefGenericConfigAdNetworksDetails urlsConfig;
    public JSONObject rootJson = new JSONObject();
    public final Gson gson = new GsonBuilder().create();

    /**
     * parseAll runs inside this constructor, so a subclass's own field initializers have not run
     * yet. The parsers are final and touch only fields declared here, which are already
     * initialized at this point.
     */
    public AdConfigBase(JSONObject json, String key) {
        if (json != null && json.optJSONObject(key) != null) {
            rootJson = json.optJSONObject(key);
        }
        parseAll();
    }

    public RefGenericConfigAdNetworksDetails getAdvConfig() {
        return advConfig;
    }

    public RefGenericConfigAdNetworksDetails getWvConfig() {
        return wvConfig;
    }

    public final void parseAdvConfig() {
        JSONObject json = rootJson.optJSONObject("adv");
        if (json == null) {
            advConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        advConfig = gson.fromJson(json.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseAll() {
        parseWvConfig();
        parseAdvConfig();
        parseUrlsConfig();
    }

    public final void parseUrlsConfig() {
        JSONObject json = rootJson.optJSONObject("urls");
        if (json == null) {
            urlsConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        urlsConfig = gson.fromJson(json.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseWvConfig() {
        JSONObject json = rootJson.optJSONObject("wv");
        if (json == null) {
            wvConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        wvConfig = gson.fromJson(json.toString(), RefGenericConfigAdNetworksDetails.class);
    }
}
