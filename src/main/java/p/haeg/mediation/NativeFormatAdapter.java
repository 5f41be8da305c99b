package p.haeg.mediation;

import org.json.JSONObject;

public class NativeFormatAdapter extends MediationConfig {

    public NativeFormatAdapter(JSONObject config) {
        // The format's settings are read from its "native" section of the config.
        super(config, "native");
    }

}
