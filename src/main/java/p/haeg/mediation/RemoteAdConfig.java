/*
 * Reads the banner section of a remote config JSON into three detail objects, for the data, wv and
 * fview keys, using Gson. Parsing runs once in the constructor. After construction each getter
 * returns a non-null object, because a missing key yields a default-constructed instance.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class RemoteAdConfig {

    /**
     * Field initializers run before this body, so bannerJson already holds an empty JSONObject and
     * gson exists. A null data or a missing banner object leaves that empty object in place, and
     * every section then gets its default.
     */
    public RemoteAdConfig(JSONObject data) {

        if (data != null && data.optJSONObject("banner") != null) {
            bannerJson = data.optJSONObject("banner");
        }

        parseAll();
    }

    public RefGenericConfigAdNetworksDetails fviewConfig;
    public RefJsonConfigAdNetworksDetails dataConfig;
    public RefGenericConfigAdNetworksDetails wvConfig;
    public JSONObject bannerJson = new JSONObject();
    public final Gson gson = new GsonBuilder().create();

    public RefGenericConfigAdNetworksDetails getFviewConfig() {
        return fviewConfig;
    }

    public RefJsonConfigAdNetworksDetails getDataConfig() {
        return dataConfig;
    }

    public RefGenericConfigAdNetworksDetails getWvConfig() {
        return wvConfig;
    }

    public final void parseData() {
        JSONObject data = bannerJson.optJSONObject("data");
        if (data == null) {
            dataConfig = new RefJsonConfigAdNetworksDetails();
            return;
        }
        dataConfig = gson.fromJson(data.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    public final void parseFview() {
        JSONObject fview = bannerJson.optJSONObject("fview");
        if (fview == null) {
            fviewConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        fviewConfig = gson.fromJson(fview.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseWv() {
        JSONObject wv = bannerJson.optJSONObject("wv");
        if (wv == null) {
            wvConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        wvConfig = gson.fromJson(wv.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    /**
     * The three parses read separate keys, so their order does not matter.
     */
    public final void parseAll() {
        parseData();
        parseWv();
        parseFview();
    }

}
