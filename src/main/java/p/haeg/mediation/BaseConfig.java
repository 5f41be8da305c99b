package p.haeg.mediation;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Base of the format configs built as (format key, network config): the format's section, parsed by the subclass's parseAll/initialize.
 */
public abstract class BaseConfig extends MediationConfig {
    public JSONObject configJson;
    public JSONObject jsonObject;
    public final Gson jsonMapper = gson;

    public BaseConfig(String formatKey, JSONObject config) {
        super(config, formatKey);
        configJson = json != null ? json : new JSONObject();
        jsonObject = configJson;
        parseAll();
        initialize();
    }

    /** Parses the subclass's sub-configs of the section; run once when the config is made. */
    public void parseAll() {
    }

    /** Parses the subclass's sub-configs of the section; run once when the config is made. */
    public void initialize() {
    }
}
