/*
 * Interstitial configuration parsed from JSON. parseAll runs the base parsing, then fills three
 * ad-network detail objects from the "max_adview", "wv" and "f_close" child nodes. An absent node
 * yields an empty default instance instead of null, so after parseAll the getters return either
 * the parsed details or an empty default.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public class InterstitialConfig extends BaseConfig {
    public RefStringConfigAdNetworksDetails closeConfig;
    public RefGenericConfigAdNetworksDetails adViewConfig;
    public RefGenericConfigAdNetworksDetails webViewConfig;

    public InterstitialConfig(JSONObject jsonObject) {
        super("interstitial", jsonObject);
    }

    @Override
    public void parseAll() {
        // Base parsing runs first; the methods below read jsonObject and jsonMapper, which come
        // from the base class.
        super.parseAll();
        parseAdViewConfig();
        parseWebViewConfig();
        parseCloseConfig();
    }

    public RefStringConfigAdNetworksDetails getCloseConfig() {
        return closeConfig;
    }

    public RefGenericConfigAdNetworksDetails getAdViewConfig() {
        return adViewConfig;
    }

    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    public final void parseCloseConfig() {
        // optJSONObject returns null when the key is missing or its value is not an object, and
        // that picks the empty default.
        JSONObject config = jsonObject.optJSONObject("f_close");
        closeConfig = config == null
                ? new RefStringConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefStringConfigAdNetworksDetails.class);
    }

    public final void parseAdViewConfig() {
        JSONObject config = jsonObject.optJSONObject("max_adview");
        adViewConfig = config == null
                ? new RefGenericConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void parseWebViewConfig() {
        JSONObject config = jsonObject.optJSONObject("wv");
        webViewConfig = config == null
                ? new RefGenericConfigAdNetworksDetails()
                : jsonMapper.fromJson(config.toString(), RefGenericConfigAdNetworksDetails.class);
    }
}
