package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Rewarded settings read from the "rewarded" child of the parent config.
 */
public class RewardedConfig extends BaseAdConfig {
    public RefGenericConfigAdNetworksDetails objConfig;
    public RefDynamicPollerConfigAdNetworksDetails epdpcConfig;
    public RefDynamicPollerConfigAdNetworksDetails adpcConfig;

    public RewardedConfig(JSONObject parentConfig) {
        super(AdObjectType.ADMOB_REWARDED_CID, parentConfig, "rewarded");
        // The child node replaces configObject only when present; otherwise whatever the base
        // constructor set is kept, and the parse methods below read from it.
        if (parentConfig != null && parentConfig.has("rewarded")) {
            configObject = parentConfig.optJSONObject("rewarded");
        }
        // Parsing runs in the constructor, after configObject has been chosen.
        parseAll();
    }

    @Override
    public void parseAll() {
        // Base fields are parsed first, then tag, obj, epdpc and adpc. Each missing key becomes an
        // empty details instance, never null.
        super.parseAll();
        parseTagConfig();
        parseObjConfig();
        parseEpdpcConfig();
        parseAdpcConfig();
    }

    public final void parseAdpcConfig() {
        // configObject must be non-null here, or optJSONObject throws.
        JSONObject config = configObject.optJSONObject("adpc");
        adpcConfig = config == null
                ? new RefDynamicPollerConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefDynamicPollerConfigAdNetworksDetails.class);
    }

    public final void parseEpdpcConfig() {
        JSONObject config = configObject.optJSONObject("epdpc");
        epdpcConfig = config == null
                ? new RefDynamicPollerConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefDynamicPollerConfigAdNetworksDetails.class);
    }

    public final void parseObjConfig() {
        JSONObject config = configObject.optJSONObject("obj");
        objConfig = config == null
                ? new RefGenericConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseTagConfig() {
        // Sets tagConfig, a field declared in the base class, with the same empty-instance
        // fallback as the other parse methods.
        JSONObject config = configObject.optJSONObject("tag");
        tagConfig = config == null
                ? new RefJsonConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefJsonConfigAdNetworksDetails.class);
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
