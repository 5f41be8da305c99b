/*
 * Builds an interstitial config from the "interstitial" sub-object of the network JSON when that
 * sub-object exists. parseConfig runs the superclass parsing first, then parses the "raw" child
 * into ad-network details with Gson. When "raw" is absent, an empty details object is used instead
 * of null.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public class IronSourceInterstitialAdapter extends BaseGAMAdConfig {

  public RefStringConfigAdNetworksDetails adNetworkConfig;

  public IronSourceInterstitialAdapter(JSONObject networkConfig) {
    super(AdObjectType.IRONSOURCE_INTERSTITIAL_CID, null, null);
    if (networkConfig != null && networkConfig.optJSONObject("interstitial") != null) {
      configJson = networkConfig.optJSONObject("interstitial");
    }
    parseConfig();
  }

  @Override
  public void parseConfig() {
    super.parseConfig();
    parseRawConfig();
  }

  public RefStringConfigAdNetworksDetails getAdNetworkConfig() {
    return adNetworkConfig;
  }

  public final void parseRawConfig() {
    JSONObject rawConfigJson = configJson.optJSONObject("raw");
    if (rawConfigJson == null) {
      adNetworkConfig = new RefStringConfigAdNetworksDetails();
      return;
    }
    adNetworkConfig = gson.fromJson(rawConfigJson.toString(), RefStringConfigAdNetworksDetails.class);
  }
}
