/*
 * Parses a network's section of the SDK configuration JSON into typed objects. The constructor
 * picks the object under key, then parseAllConfigs uses Gson to turn its raw and core parts into
 * RefJsonConfigAdNetworksDetails and its prebid part into AdNetworkConfig. Raw and core fall back
 * to empty objects, while prebid stays null when absent. Player config lookup goes through
 * resolveConfig, which returns null unless a subclass overrides it.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public abstract class SdkConfig extends MediationConfig implements PlayerConfigProvider {

    public AdNetworkConfig prebid;
    public RefJsonConfigAdNetworksDetails raw;
    public RefJsonConfigAdNetworksDetails core;

    public SdkConfig(JSONObject json, String key) {
        super(json, key);

        // Field initializers have run by this point, so config starts as an empty object. If json
        // is null or holds no object under key, config stays empty and each section gets its
        // default below.
        if (json != null && json.optJSONObject(key) != null) {
            config = json.optJSONObject(key);
        }

        parseAllConfigs();
    }

    @Override
    public RefPlayerConfigBase resolvePlayerConfig(AdDataType type, PlayerConfigOwner owner) {
        return resolveConfig(type, owner);
    }

    /** Where the network keeps its player for ads of this data type; no section of these configs names one. */
    public RefPlayerConfigBase resolveConfig(AdDataType type, PlayerConfigOwner owner) {
        return null;
    }

    public RefJsonConfigAdNetworksDetails getRawConfig() {
        return raw;
    }

    public RefJsonConfigAdNetworksDetails getCoreConfig() {
        return core;
    }

    @Override
    public AdNetworkConfig getAdDataConfig() {
        // Null when the config has no prebid section.
        return prebid;
    }


    /**
     * Gson instance with default settings, built once for each config object and shared by the
     * three parsers.
     */
    public final Gson GET = new GsonBuilder().create();

    public JSONObject config = new JSONObject();

    public final void parseRawConfig() {

        JSONObject rawConfig = config.optJSONObject("raw");
        if (rawConfig == null) {
            // A missing raw section yields an empty details object rather than null, so
            // getRawConfig returns a non-null object after parsing.
            raw = new RefJsonConfigAdNetworksDetails();
            return;
        }

        raw = GET.fromJson(rawConfig.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    public final void parseCoreConfig() {

        JSONObject coreConfig = config.optJSONObject("core");
        if (coreConfig == null) {
            // Same default as raw: an absent core section gives an empty details object.
            core = new RefJsonConfigAdNetworksDetails();
            return;
        }

        core = GET.fromJson(coreConfig.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    public void parseAllConfigs() {
        parseRawConfig();
        parseCoreConfig();
        parsePrebidConfig();
    }

    public final void parsePrebidConfig() {

        JSONObject detailsConfig = config.optJSONObject("prebid");
        // Prebid alone has no default, so prebid stays null when the section is absent.
        if (detailsConfig != null) {
            prebid = GET.fromJson(detailsConfig.toString(), AdNetworkConfig.class);
        }
    }

}
