package p.haeg.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Chartboost interstitial config, from the network's "interstitial" section: "data" where the
 * served ad's JSON is, "obj" how deep its VAST or JSON web view sits, "wv" how deep the MRAID web
 * view sits and "act" how deep Chartboost's activity sits. A missing key gives empty details.
 */
public class ChartboostAd {
    public final Gson gson = new GsonBuilder().create();
    public final JSONObject section;
    public final RefJsonConfigAdNetworksDetails dataConfig;
    public final RefGenericConfigAdNetworksDetails metadata;
    public final RefGenericConfigAdNetworksDetails webViewConfig;
    public final RefGenericConfigAdNetworksDetails activityConfig;

    public ChartboostAd(JSONObject networkConfig) {
        JSONObject s = networkConfig != null ? networkConfig.optJSONObject("interstitial") : null;
        section = s != null ? s : new JSONObject();
        dataConfig = parse("data", RefJsonConfigAdNetworksDetails.class);
        metadata = parse("obj", RefGenericConfigAdNetworksDetails.class);
        webViewConfig = parse("wv", RefGenericConfigAdNetworksDetails.class);
        activityConfig = parse("act", RefGenericConfigAdNetworksDetails.class);
    }

    public RefJsonConfigAdNetworksDetails getDataConfig() {
        return dataConfig;
    }

    public RefGenericConfigAdNetworksDetails getMetadata() {
        return metadata;
    }

    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    public Integer getMd() {
        return activityConfig.getMd();
    }

    private <T> T parse(String key, Class<T> type) {
        JSONObject json = section.optJSONObject(key);
        try {
            return json != null ? gson.fromJson(json.toString(), type) : type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
