/*
 * Banner network configuration that, after the base parsing, maps the "wv" JSON object into a
 * network-details model.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public class BannerNetworkConfig extends BaseConfig {

    public RefGenericConfigAdNetworksDetails networkDetails;

    public BannerNetworkConfig(JSONObject config) {
        super("banner", config);
    }

    @Override
    public void parseAll() {
        super.parseAll();
        loadNetworkDetails();
    }

    public RefGenericConfigAdNetworksDetails getNetworkDetails() {
        return networkDetails;
    }

    public void loadNetworkDetails(){
        JSONObject detailsJson = jsonObject.optJSONObject("wv");

        // A missing or non-object "wv" entry gives an empty details object, so callers get an
        // object rather than null in that case.
        if (detailsJson == null){
            networkDetails = new RefGenericConfigAdNetworksDetails();
            return;
        }
        networkDetails = jsonMapper.fromJson(detailsJson.toString(), RefGenericConfigAdNetworksDetails.class);
    }

}
