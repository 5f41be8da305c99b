package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

/**
 * Binds the base config to the "rewarded" section of the supplied JSON: "wv" tells how deep the
 * ad's web view sits, "act" how deep Chartboost's activity sits in the ad.
 */
public class ChartboostRewardedConfig extends FormatSectionConfig {
    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefGenericConfigAdNetworksDetails activityConfig;

    /**
     * Instantiates a new rewarded ad config.
     *
     * @param queryConfigUrlInfo the query config url info
     */
    public ChartboostRewardedConfig(JSONObject queryConfigUrlInfo) {
        super(queryConfigUrlInfo, "rewarded");
        webViewConfig = parse("wv");
        activityConfig = parse("act");
    }

    private RefGenericConfigAdNetworksDetails parse(String key) {
        JSONObject section = configJson.optJSONObject(key);
        return section != null ? jsonMapper.fromJson(section.toString(), RefGenericConfigAdNetworksDetails.class)
                : new RefGenericConfigAdNetworksDetails();
    }

    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    public Integer getActivityMd() {
        return activityConfig.getMd();
    }

}
