package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Rewarded settings read from the "rewarded" child of the parent config.
 */
public class RewardedConfig extends BaseGAMAdConfig {
    public RefGenericConfigAdNetworksDetails objConfig;
    public RefDynamicPollerConfigAdNetworksDetails epdpcConfig;
    public RefDynamicPollerConfigAdNetworksDetails adpcConfig;

    public RewardedConfig(JSONObject parentConfig) {
        super(AdObjectType.ADMOB_REWARDED_CID, parentConfig, "rewarded");
        // The child node replaces configJson only when present; otherwise whatever the base
        // constructor set is kept, and the parse methods below read from it.
        if (parentConfig != null && parentConfig.optJSONObject("rewarded") != null) {
            configJson = parentConfig.optJSONObject("rewarded");
        }
        // Parsing runs in the constructor, after configJson has been chosen.
        parseConfig();
    }

    @Override
    public void parseConfig() {
        // Base fields are parsed first, then tag, obj, epdpc and adpc. Each missing key becomes an
        // empty details instance, never null.
        super.parseConfig();
        parseTagConfig();
        parseObjConfig();
        parseEpdpcConfig();
        parseAdpcConfig();
    }

    public final void parseAdpcConfig() {
        // configJson must be non-null here, or optJSONObject throws.
        JSONObject config = configJson.optJSONObject("adpc");
        adpcConfig = config == null
                ? new RefDynamicPollerConfigAdNetworksDetails()
                : gson.fromJson(config.toString(), RefDynamicPollerConfigAdNetworksDetails.class);
    }

    public final void parseEpdpcConfig() {
        JSONObject config = configJson.optJSONObject("epdpc");
        epdpcConfig = config == null
                ? new RefDynamicPollerConfigAdNetworksDetails()
                : gson.fromJson(config.toString(), RefDynamicPollerConfigAdNetworksDetails.class);
    }

    public final void parseObjConfig() {
        JSONObject config = configJson.optJSONObject("obj");
        objConfig = config == null
                ? new RefGenericConfigAdNetworksDetails()
                : gson.fromJson(config.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseTagConfig() {
        // Sets tagDetails, a field declared in the base class, with the same empty-instance
        // fallback as the other parse methods.
        JSONObject config = configJson.optJSONObject("tag");
        tagDetails = config == null
                ? new RefJsonConfigAdNetworksDetails()
                : gson.fromJson(config.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    public RefDynamicPollerConfigAdNetworksDetails getAdpcConfig() {
        return adpcConfig;
    }

    public RefDynamicPollerConfigAdNetworksDetails getEpdpcConfig() {
        return epdpcConfig;
    }

    public RefGenericConfigAdNetworksDetails getObjConfig() {
        return objConfig;
    }
}
