/*
 * Turns an InMobi native ad into a flat JSON object of five assets, while toJsonWithInfo reuses
 * JSON the ad container already holds.
 */
package p.haeg.mediation;

import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialises an InMobi native ad's assets (title, description, call to action, icon and landing
 * page) for the block rules.
 */
public class NativeAdStore implements JsonEncoder {
    @Override
    public JSONObject toJson(Object adObject) throws JSONException {
        // Any other object, null included, gives null rather than an error.
        if (!(adObject instanceof InMobiNative)) {
            return null;
        }
        InMobiNative ad = (InMobiNative) adObject;
        JSONObject json = new JSONObject();
        // A null asset leaves its key out, since org.json's put with a null value removes the key.
        json.put("headline", ad.getAdTitle());
        json.put("body", ad.getAdDescription());
        json.put("callToActionText", ad.getAdCtaText());
        json.put("icon", ad.getAdIconUrl());
        json.put("landingPage", ad.getAdLandingPageUrl());
        return json;
    }

    @Override
    public JSONObject toJsonWithInfo(Object adObject, AdContainer adContainer) {
        // Null when the container is null or its data is not a JSONObject; the ad object is never
        // read here.
        return adContainer != null && adContainer.getData() instanceof JSONObject ? (JSONObject) adContainer.getData() : null;
    }
}
