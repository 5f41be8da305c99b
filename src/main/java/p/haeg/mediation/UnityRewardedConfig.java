package p.haeg.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Unity Ads rewarded config, from the network's "rewarded" section: "wv" how deep the ad's web
 * view sits in its activity, "adap" how deep the activity's URLs are collected, "data" where the
 * ad's data is, "cid" and "tag" how the creative id and tag are read. A missing key gives empty
 * details.
 */
public class UnityRewardedConfig {
    public final Gson gson = new GsonBuilder().create();
    public final JSONObject section;
    public final RefGenericConfigAdNetworksDetails details;
    public final RefGenericConfigAdNetworksDetails adapterConfig;
    public final RefGenericConfigAdNetworksDetails dataConfig;
    public final RefStringConfigAdNetworksDetails cidConfig;
    public final RefStringConfigAdNetworksDetails tagConfig;

    public UnityRewardedConfig(JSONObject unityConfig) {
        JSONObject s = unityConfig != null ? unityConfig.optJSONObject("rewarded") : null;
        section = s != null ? s : new JSONObject();
        details = parse("wv", RefGenericConfigAdNetworksDetails.class);
        adapterConfig = parse("adap", RefGenericConfigAdNetworksDetails.class);
        dataConfig = parse("data", RefGenericConfigAdNetworksDetails.class);
        cidConfig = parse("cid", RefStringConfigAdNetworksDetails.class);
        tagConfig = parse("tag", RefStringConfigAdNetworksDetails.class);
    }

    public RefGenericConfigAdNetworksDetails getDetails() {
        return details;
    }

    public RefGenericConfigAdNetworksDetails getAdapterConfig() {
        return adapterConfig;
    }

    public RefGenericConfigAdNetworksDetails getDataConfig() {
        return dataConfig;
    }

    public RefStringConfigAdNetworksDetails getCidConfig() {
        return cidConfig;
    }

    public RefStringConfigAdNetworksDetails getTagConfig() {
        return tagConfig;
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
