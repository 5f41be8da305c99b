package p.haeg.mediation;

import org.json.JSONObject;

/**
 * Serialises an AppLovin native ad for the block rules: its data is the ad JSON that the
 * presenter's extractor found in the SDK, so the ad object alone gives none.
 */
public class AppLovinNativeHandler implements JsonEncoder {
    @Override
    public JSONObject toJson(Object adObject) {
        return null;
    }

    @Override
    public JSONObject toJsonWithInfo(Object adObject, AdContainer adContainer) {
        return adContainer != null && adContainer.getData() instanceof JSONObject ? (JSONObject) adContainer.getData() : null;
    }
}
