package p.haeg.mediation;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Base of the format configs built as (network config, format key): the format's section of a network's remote config,
 * with the SdkConfig "raw" and "core" sections.
 */
public abstract class NetworkConfigBase extends SdkConfig {
    public JSONObject configJson;
    public JSONObject jsonObject;
    public final Gson jsonMapper = gson;

    public NetworkConfigBase(JSONObject config, String formatKey) {
        super(config, formatKey);
        configJson = json != null ? json : new JSONObject();
        jsonObject = configJson;
        loadConfigs();
    }

    /** Parses the subclass's sub-configs of the section; run once when the config is made. */
    public void loadConfigs() {
    }
}
