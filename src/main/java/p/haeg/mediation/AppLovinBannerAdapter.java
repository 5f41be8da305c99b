/*
 * Parses the banner section of a configuration JSON into typed config objects with Gson. The wv,
 * tag, html and max_adview sections each become a details object. An optional prebid block is
 * exposed as the ad-data config. Missing sections become default-constructed objects, except
 * prebid, which stays null when absent. Parsing happens once, in the constructor, and the getters
 * return the stored results. Player-config lookups always return null.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class AppLovinBannerAdapter implements PlayerConfigProvider {
    public RefGenericConfigAdNetworksDetails wvConfig;
    public RefJsonConfigAdNetworksDetails tagConfig;
    public RefGenericConfigAdNetworksDetails maxAdviewConfig;
    public RefStringConfigAdNetworksDetails htmlConfig;
    public AdNetworkConfig prebidConfig;
    public final Gson gson = new GsonBuilder().create();
    /**
     * Replaced by the banner sub-object when one exists. Otherwise it stays empty, so each parser
     * except prebid falls back to its default.
     */
    public JSONObject bannerJson = new JSONObject();

    public AppLovinBannerAdapter(JSONObject json) {
        if (json != null && json.optJSONObject("banner") != null) {
            bannerJson = json.optJSONObject("banner");
        }
        // Runs after bannerJson has been chosen. The parsers read only bannerJson and gson, both
        // initialized before the constructor body.
        parseAll();
    }

    public RefGenericConfigAdNetworksDetails getMaxAdviewConfig() {
        return maxAdviewConfig;
    }

    public RefJsonConfigAdNetworksDetails getTagConfig() {
        return tagConfig;
    }

    @Override
    public AdNetworkConfig getAdDataConfig() {
        // Null when the banner section has no prebid object.
        return prebidConfig;
    }

    public RefGenericConfigAdNetworksDetails getWvConfig() {
        return wvConfig;
    }

    public RefStringConfigAdNetworksDetails getHtmlConfig() {
        return htmlConfig;
    }

    public final void parseHtmlConfig() {
        JSONObject json = bannerJson.optJSONObject("html");
        if (json == null) {
            htmlConfig = new RefStringConfigAdNetworksDetails();
            return;
        }
        htmlConfig = gson.fromJson(json.toString(), RefStringConfigAdNetworksDetails.class);
    }

    public final void parseMaxAdviewConfig() {
        JSONObject json = bannerJson.optJSONObject("max_adview");
        if (json == null) {
            maxAdviewConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        maxAdviewConfig = gson.fromJson(json.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    /**
     * Each parser reads its own key and writes its own field, so the order of these calls has no
     * effect on the result.
     */
    public final void parseAll() {
        parseWvConfig();
        parseTagConfig();
        parseHtmlConfig();
        parseMaxAdviewConfig();
        parsePrebidConfig();

    }

    public final void parsePrebidConfig() {
        JSONObject json = bannerJson.optJSONObject("prebid");
        // Unlike the other parsers, no default is created here, so prebidConfig stays null.
        if (json == null) {
            return;
        }
        prebidConfig = gson.fromJson(json.toString(), AdNetworkConfig.class);
    }

    public final void parseTagConfig() {
        JSONObject json = bannerJson.optJSONObject("tag");
        if (json == null) {
            tagConfig = new RefJsonConfigAdNetworksDetails();
            return;
        }
        tagConfig = gson.fromJson(json.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    public final void parseWvConfig() {
        JSONObject json = bannerJson.optJSONObject("wv");
        if (json == null) {
            wvConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        wvConfig = gson.fromJson(json.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    @Override
    public RefPlayerConfigBase resolvePlayerConfig(AdDataType adDataType, PlayerConfigOwner adType) {
        // Ignores both arguments.
        return null;
    }
}
