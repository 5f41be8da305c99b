/*
 * Holds the AppLovin interstitial configuration that the base class takes from the "interstitial"
 * key. Each time loadConfigs runs, it adds adapterConfig, parsed from the "adap" object after the
 * base parsing.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public class AppLovinInterstitialConfig extends NetworkConfigBase {

    public RefStringConfigAdNetworksDetails adapterConfig;

    public AppLovinInterstitialConfig(JSONObject obj) {
        super(obj, "interstitial");
    }

    @Override
    public void loadConfigs() {
        super.loadConfigs();
        parseAdapterConfig();
    }

    public RefStringConfigAdNetworksDetails getAdapterConfig() {
        return adapterConfig;
    }

    public final void parseAdapterConfig() {
        // configJson is read directly, so it must be set before this runs. A missing "adap" object
        // gives an empty details instance rather than null.
        JSONObject adapterConfigJson = configJson.optJSONObject("adap");
        if (adapterConfigJson == null) {
            adapterConfig = new RefStringConfigAdNetworksDetails();
        } else {
            adapterConfig = gson.fromJson(
                    adapterConfigJson.toString(),
                    RefStringConfigAdNetworksDetails.class
            );
        }
    }
}
