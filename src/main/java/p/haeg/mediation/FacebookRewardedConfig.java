/*
 * Reads the Audience Network rewarded section of a network config into two Gson-parsed specs:
 * "data" for where the ad's JSON is and "adview" for the ad view. The constructor picks the
 * "rewarded" object, or keeps an empty one. parseAll then fills both fields, each with an empty
 * instance when its key is absent.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class FacebookRewardedConfig extends MediationConfig {

    public final Gson gson = new GsonBuilder().create();
    public JSONObject rewardedJson = new JSONObject();
    public RefGenericConfigAdNetworksDetails adViewConfig;
    public RefJsonConfigAdNetworksDetails dataConfig;


    public FacebookRewardedConfig(JSONObject json) {
        // The base class gets the same json and the "rewarded" key, and this class also reads the
        // section itself into rewardedJson.
        super(json, "rewarded");

        if (json != null) {
            // A missing key keeps the empty default object, so parseAll never reads from null.
            if (json.optJSONObject("rewarded") != null) {
                rewardedJson = json.optJSONObject("rewarded");
            }
        }
        parseAll();
    }


    public RefGenericConfigAdNetworksDetails getAdViewConfig() {
        return adViewConfig;
    }

    public RefJsonConfigAdNetworksDetails getDataConfig() {
        return dataConfig;
    }

    public final void parseAdView() {
        JSONObject adViewJson = rewardedJson.optJSONObject("adview");
        if (adViewJson == null) {
            // A missing section produces an empty config rather than null, so getters never return
            // null after construction.
            adViewConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        adViewConfig = gson.fromJson(adViewJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseData() {
        JSONObject dataJson = rewardedJson.optJSONObject("data");
        if (dataJson == null) {
            dataConfig = new RefJsonConfigAdNetworksDetails();
            return;
        }
        dataConfig = gson.fromJson(dataJson.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    public final void parseAll() {
        // The two calls can run in either order, since each reads only rewardedJson and writes
        // only its own field.
        parseData();
        parseAdView();
    }
}
