/*
 * Holds one format's section of a network config and parses each named lookup spec from it with
 * Gson at construction. The constructor falls back to an empty section when the network config or
 * its format key is missing. loadConfigs then fills every field, so the getters never return null.
 * getPlayerConfig parses its entry again on each call instead of caching it.
 */
package p.haeg.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

import java.util.Locale;

/**
 * One format's section of the Fyber network config, read as {@link DataConfig}: each key
 * ("content", "vast", "evast", "markup", "cid", "resp", "adid", "ctype", "vtype", "ctrl") gives
 * its lookup spec; a missing key gives an empty one.
 */
public class FormatConfigBase implements DataConfig {
    public final Gson gson = new GsonBuilder().create();
    public JSONObject configJson;
    public RefStringConfigAdNetworksDetails content, videoTag, escapedVideoTag, markup, creativeId,
            response, adId, creativeType, videoType, controller;

    public FormatConfigBase(JSONObject networkConfig, String format) {
        JSONObject section = networkConfig != null ? networkConfig.optJSONObject(format) : null;
        configJson = section != null ? section : new JSONObject();
        // loadConfigs is an overridable method called from the constructor, so a subclass override
        // runs before the subclass's own field initializers. FyberInterstitialAdapter's override
        // sets adNetworkConfig here, and that field has no initializer to overwrite it afterwards.
        loadConfigs();
    }

    public void loadConfigs() {
        content = parse("content");
        videoTag = parse("vast");
        escapedVideoTag = parse("evast");
        markup = parse("markup");
        creativeId = parse("cid");
        response = parse("resp");
        adId = parse("adid");
        creativeType = parse("ctype");
        videoType = parse("vtype");
        controller = parse("ctrl");
    }

    private RefStringConfigAdNetworksDetails parse(String key) {
        // optJSONObject returns null both for an absent key and for a value that is not an object,
        // and either case yields an empty spec.
        JSONObject json = configJson.optJSONObject(key);
        return json != null ? gson.fromJson(json.toString(), RefStringConfigAdNetworksDetails.class)
                : new RefStringConfigAdNetworksDetails();
    }

    @Override public RefStringConfigAdNetworksDetails getContentConfig() { return content; }
    @Override public RefStringConfigAdNetworksDetails getVideoTagConfig() { return videoTag; }
    @Override public RefStringConfigAdNetworksDetails getEscapedVideoTagConfig() { return escapedVideoTag; }
    @Override public RefStringConfigAdNetworksDetails getMarkupConfig() { return markup; }
    @Override public RefStringConfigAdNetworksDetails getCreativeIdConfig() { return creativeId; }
    @Override public RefStringConfigAdNetworksDetails getResponseConfig() { return response; }
    @Override public RefStringConfigAdNetworksDetails getAdIdConfig() { return adId; }
    @Override public RefStringConfigAdNetworksDetails getCreativeTypeConfig() { return creativeType; }
    @Override public RefStringConfigAdNetworksDetails getVideoTypeConfig() { return videoType; }
    @Override public RefStringConfigAdNetworksDetails getControllerConfig() { return controller; }

    /** The section's "player" entry for the ad's content kind ("vast", "mraid", ...): where its player view is. */
    public RefPlayerConfigBase getPlayerConfig(AdDataType type) {
        JSONObject players = configJson.optJSONObject("player");
        // For example, AdDataType.VAST looks up "vast" under "player". Locale.ROOT keeps the
        // device locale from changing how the enum name is lowercased.
        JSONObject json = players != null ? players.optJSONObject(type.name().toLowerCase(Locale.ROOT)) : null;
        return json != null ? gson.fromJson(json.toString(), RefPlayerConfigBase.class) : new RefPlayerConfigBase();
    }
}
