package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Base of the Google (AdMob/GAM) format configs: the format's section ("configJson"), its "tag"
 * spec, and the reflection key of the format's creative id. Subclasses set the section and call
 * parseConfig.
 */
public abstract class BaseGAMAdConfig extends MediationConfig {
    public final AdObjectType reflectionKey;
    public JSONObject configJson;
    public RefJsonConfigAdNetworksDetails tagDetails = new RefJsonConfigAdNetworksDetails();

    public BaseGAMAdConfig(AdObjectType reflectionKey, JSONObject config, String formatKey) {
        super(config, formatKey);
        this.reflectionKey = reflectionKey;
        configJson = config != null && formatKey != null && config.optJSONObject(formatKey) != null ? config.optJSONObject(formatKey) : new JSONObject();
    }

    /** Parses the section's sub-configs; subclasses add theirs. */
    public void parseConfig() {
        if (configJson == null) {
            configJson = new JSONObject();
        }
    }

    public RefJsonConfigAdNetworksDetails getTagConfig() {
        return tagDetails;
    }
}
