package p.haeg.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Base of the Mintegral configs: the section of one format, and where the Mintegral ad object sits
 * inside the mediator's ad ("obj").
 */
public class BaseConfig {
    public final Gson jsonMapper = new GsonBuilder().create();
    public JSONObject jsonObject;
    public RefGenericConfigAdNetworksDetails mediationConfig;

    public BaseConfig(String format, JSONObject config) {
        JSONObject section = config != null ? config.optJSONObject(format) : null;
        jsonObject = section != null ? section : new JSONObject();
        parseAll();
    }

    public void parseAll() {
        JSONObject obj = jsonObject.optJSONObject("obj");
        mediationConfig = obj == null
                ? new RefGenericConfigAdNetworksDetails()
                : jsonMapper.fromJson(obj.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public RefGenericConfigAdNetworksDetails getMediationConfig() {
        return mediationConfig;
    }
}
