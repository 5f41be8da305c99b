package p.haeg.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * One format's section of a network's remote config: "wv" tells how deep the ad's web view sits
 * (in the ad's activity), "adv" where the served advertisement's JSON is and which keys it has.
 * A missing section gives empty details.
 */
public class AdFormatSettings {
    public final Gson gson = new GsonBuilder().create();
    public final JSONObject section;
    public final RefGenericConfigAdNetworksDetails adDetails;
    public final RefJsonConfigAdNetworksDetails advertisementConfig;

    public AdFormatSettings(JSONObject networkConfig, String format) {
        JSONObject s = networkConfig != null ? networkConfig.optJSONObject(format) : null;
        section = s != null ? s : new JSONObject();
        adDetails = parse("wv", RefGenericConfigAdNetworksDetails.class);
        advertisementConfig = parse("adv", RefJsonConfigAdNetworksDetails.class);
    }

    public RefGenericConfigAdNetworksDetails getAdDetails() {
        return adDetails;
    }

    public RefJsonConfigAdNetworksDetails getAdvertisementConfig() {
        return advertisementConfig;
    }

    private <T> T parse(String key, Class<T> type) {
        JSONObject json = section.optJSONObject(key);
        try {
            return json != null ? gson.fromJson(json.toString(), type) : type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
