/*
 * Reads one ad network's section of a configuration JSON and turns five of its sub-objects into
 * typed detail objects through Gson. The constructor first lets the superclass set up from the
 * same JSON and key. It then replaces `config` with that network's section and runs
 * `parseAllConfigs`. Each parser reads one short key from `config` and stores the result in its
 * own field. A sub-object that is missing, or is not a JSON object, gives a default-constructed
 * details instance, so these fields are never left null after parsing.
 */
package p.haeg.mediation;

import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public abstract class AdNetworkConfig6 extends SdkConfig {

    public RefGenericConfigAdNetworksDetails adChainConfig;
    public RefDynamicPollerConfigAdNetworksDetails dynamicPollerConfig;
    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefGenericConfigAdNetworksDetails webViewPreloadConfig;
    public RefGenericConfigAdNetworksDetails dataConfig;


    public AdNetworkConfig6(@Nullable JSONObject recent, String key) {
        super(recent, key);
        // When `recent` is null or lacks `key`, `config` keeps whatever the superclass set, and
        // the parsers read from that. When the key holds a non-object value such as a string,
        // `optJSONObject` yields null and `config` becomes empty, so all five sections fall back
        // to defaults.
        if (recent != null && recent.has(key)) {
            JSONObject recentConfig = recent.optJSONObject(key);
            config = recentConfig != null ? recentConfig : new JSONObject();
        }
        // The parsers dereference `config` directly, so it must be non-null here.
        parseAllConfigs();
    }

    @Override
    public void parseAllConfigs() {
        // Superclass parsing runs first. The five section parsers that follow do not depend on one
        // another's results.
        super.parseAllConfigs();
        parseDynamicPollerConfig();
        parseWebViewConfig();
        parseWebViewPreloadConfig();
        parseDataConfig();
        parseAdChainConfig();
    }

    public RefGenericConfigAdNetworksDetails getAdChainConfig() {
        return adChainConfig;
    }

    public RefDynamicPollerConfigAdNetworksDetails getDynamicPollerConfig() {
        return dynamicPollerConfig;
    }

    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }


    public final void parseAdChainConfig() {
        JSONObject jsonObject = config.optJSONObject("ac");
        if (jsonObject == null) {
            adChainConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            // The section is turned back into a string and parsed again by Gson. Fields absent
            // from the JSON keep the class's own defaults.
            adChainConfig = gson.fromJson(jsonObject.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseDataConfig() {
        JSONObject jsonObject = config.optJSONObject("data");
        if (jsonObject == null) {
            dataConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            dataConfig = gson.fromJson(jsonObject.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseDynamicPollerConfig() {
        JSONObject jsonObject = config.optJSONObject("dpc");
        if (jsonObject == null) {
            dynamicPollerConfig = new RefDynamicPollerConfigAdNetworksDetails();
        } else {
            dynamicPollerConfig = gson.fromJson(jsonObject.toString(), RefDynamicPollerConfigAdNetworksDetails.class);
        }
    }

    public final void parseWebViewConfig() {
        JSONObject jsonObject = config.optJSONObject("wv");
        if (jsonObject == null) {
            webViewConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            webViewConfig = gson.fromJson(jsonObject.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    public final void parseWebViewPreloadConfig() {
        JSONObject jsonObject = config.optJSONObject("wv_p");
        if (jsonObject == null) {
            webViewPreloadConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            webViewPreloadConfig = gson.fromJson(jsonObject.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }
}
