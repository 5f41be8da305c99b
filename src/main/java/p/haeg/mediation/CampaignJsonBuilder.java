package p.haeg.mediation;

import com.google.gson.ExclusionStrategy;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a Mintegral campaign into the JSON that is checked against the block rules, leaving out
 * the fields the strategy excludes.
 */
public final class CampaignJsonBuilder {
    private CampaignJsonBuilder() {
    }

    public static JSONObject build(Object campaign, ExclusionStrategy strategy) {
        if (campaign == null) return null;
        try {
            return new JSONObject(new GsonBuilder().setExclusionStrategies(strategy).create().toJson(campaign));
        } catch (JSONException e) {
            return null;
        }
    }
}
