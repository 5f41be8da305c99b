package p.haeg.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

import java.util.Locale;

/**
 * One format's section of a network config: "cid" and "tag" say how the creative id and tag are
 * read, "scan" how deep the ad's data is searched, "wv" how deep its web view and "act" its
 * activity sit; as an SdkConfig it also reads "raw" and "core" (the ad's JSON and core object).
 * A missing key gives empty details.
 */
public class AdFormatConfig extends SdkConfig {
    public final Gson gson = new GsonBuilder().create();
    public JSONObject configJson;
    public RefStringConfigAdNetworksDetails cidConfig, tagConfig;
    public RefGenericConfigAdNetworksDetails scanConfig, webViewConfig, activityConfig;

    public AdFormatConfig(JSONObject networkConfig, String format) {
        super(networkConfig, format);
        JSONObject section = networkConfig != null ? networkConfig.optJSONObject(format) : null;
        configJson = section != null ? section : new JSONObject();
        parseConfigs();
    }

    public void parseConfigs() {
        cidConfig = parse("cid", RefStringConfigAdNetworksDetails.class);
        tagConfig = parse("tag", RefStringConfigAdNetworksDetails.class);
        scanConfig = parse("scan", RefGenericConfigAdNetworksDetails.class);
        webViewConfig = parse("wv", RefGenericConfigAdNetworksDetails.class);
        activityConfig = parse("act", RefGenericConfigAdNetworksDetails.class);
    }

    private <T> T parse(String key, Class<T> type) {
        JSONObject json = configJson.optJSONObject(key);
        try {
            return json != null ? gson.fromJson(json.toString(), type) : type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public RefStringConfigAdNetworksDetails getCidConfig() { return cidConfig; }
    public RefStringConfigAdNetworksDetails getTagConfig() { return tagConfig; }
    public RefGenericConfigAdNetworksDetails getScanConfig() { return scanConfig; }
    public RefGenericConfigAdNetworksDetails getWebViewConfig() { return webViewConfig; }
    public RefGenericConfigAdNetworksDetails getActivityConfig() { return activityConfig; }

    /** The section's "player" entry for the ad's content kind ("vast", "mraid", ...): where its player view is. */
    public RefPlayerConfigBase getPlayerConfig(AdDataType type) {
        JSONObject players = configJson.optJSONObject("player");
        JSONObject json = players != null ? players.optJSONObject(type.name().toLowerCase(Locale.ROOT)) : null;
        return json != null ? gson.fromJson(json.toString(), RefPlayerConfigBase.class) : new RefPlayerConfigBase();
    }
}
