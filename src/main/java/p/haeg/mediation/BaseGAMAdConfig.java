package p.haeg.mediation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

/**
 * Remote config of one network's ad format (first written for AdMob and GAM): its "cid" section
 * tells where the creative id sits in the ad object, "tag" which JSON holds the ad's data and
 * "wv" how deep the ad's web view sits.
 * Subclasses narrow configJson to their format's section and extend parseConfig. Its "prebid" section
 * tells how to match a Prebid bid that won in the ad's auction.
 */
public class BaseGAMAdConfig implements PlayerConfigProvider {
    public final AdObjectType cidObjectType;
    public final Gson gson = new GsonBuilder().create();
    public JSONObject configJson;
    public RefStringConfigAdNetworksDetails cidDetails;
    public RefJsonConfigAdNetworksDetails tagDetails;
    public RefGenericConfigAdNetworksDetails webView;
    /** Where a Nimbus auction id sits in the ad's data ("iab": key, length, regex), or null. */
    public RefStringConfigAdNetworksDetails inAppBiddingAuctionID;
    public AdNetworkConfig prebid;

    public BaseGAMAdConfig(AdObjectType cidObjectType, JSONObject json, String format) {
        this.cidObjectType = cidObjectType;
        configJson = json != null && format != null && json.has(format) ? json.optJSONObject(format) : json;
        if (configJson == null) {
            configJson = new JSONObject();
        }
    }

    public BaseGAMAdConfig(JSONObject json, AdObjectType cidObjectType) {
        this(cidObjectType, json, null);
        parseConfig();
    }

    public void parseConfig() {
        if (configJson == null) {
            configJson = new JSONObject();
        }
        JSONObject cid = configJson.optJSONObject("cid");
        cidDetails = cid == null ? new RefStringConfigAdNetworksDetails()
                : gson.fromJson(cid.toString(), RefStringConfigAdNetworksDetails.class);
        JSONObject tag = configJson.optJSONObject("tag");
        tagDetails = tag == null ? new RefJsonConfigAdNetworksDetails()
                : gson.fromJson(tag.toString(), RefJsonConfigAdNetworksDetails.class);
        JSONObject wv = configJson.optJSONObject("wv");
        webView = wv == null ? new RefGenericConfigAdNetworksDetails()
                : gson.fromJson(wv.toString(), RefGenericConfigAdNetworksDetails.class);
        JSONObject iab = configJson.optJSONObject("iab");
        inAppBiddingAuctionID = iab == null ? null : gson.fromJson(iab.toString(), RefStringConfigAdNetworksDetails.class);
        JSONObject prebidJson = configJson.optJSONObject("prebid");
        prebid = prebidJson == null ? null : gson.fromJson(prebidJson.toString(), AdNetworkConfig.class);
    }

    @Override
    public RefPlayerConfigBase resolvePlayerConfig(AdDataType adDataType, PlayerConfigOwner playerConfigOwner) {
        return null;
    }

    @Override
    public AdNetworkConfig getAdDataConfig() {
        return prebid;
    }

    public RefGenericConfigAdNetworksDetails getWebView() {
        return webView;
    }

    public RefJsonConfigAdNetworksDetails getDataConfig() {
        return tagDetails;
    }

    public RefStringConfigAdNetworksDetails getRegexConfig() {
        return cidDetails;
    }

    /** The first string under the cid key in the ad object's graph, or null. */
    public String findInAdObject(Object adObject, AdSdk mediatorSdk, AdFormat adFormat) {
        ReflectionResult<String> found = ExtractionHelper.findFirstMatch(cidObjectType, adObject,
                cidDetails.getKey(), false, cidDetails.getMl(), cidDetails.getActualMd(mediatorSdk, adFormat));
        return found != null ? found.getValue() : null;
    }
}
