package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The served Chartboost fullscreen ad's JSON, found as the config's "data" section describes,
 * and what it says: creative id ("crid"), advertiser ("adomain"), impression id ("impid") and its
 * markup kind (an "adm" holding VAST, or MRAID).
 */
public class AdWebViewConfig implements AdContainer<Object> {
    public ChartboostAd config;
    public JSONObject adJson;

    public AdWebViewConfig(ChartboostAd config) {
        this.config = config;
    }

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        if (adJson != null || ref == null || config == null) {
            return;
        }
        RefJsonConfigAdNetworksDetails data = config.getDataConfig();
        adJson = AdPayloadBuilder.build(AdObjectType.UNCACHEABLE, ref.get(), data.getMe(), data.getKeys(),
                data.getActualMd(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL));
    }

    public void setAdReference(WeakReference<Object> ref) {
        setAdRef(ref);
    }

    public boolean isVastAd() {
        return adJson != null && adJson.optString("adm").contains("<VAST");
    }

    public boolean isMraidAd() {
        return adJson != null && !isVastAd() && adJson.optString("adm").contains("mraid");
    }

    public String getCreativeId() {
        return adJson != null ? adJson.optString("crid", null) : null;
    }

    public String getAdvertiserName() {
        return adJson != null ? adJson.optString("adomain", null) : null;
    }

    /** The ad's markup. */
    public String getAdm() {
        return adJson != null ? adJson.optString("adm", null) : null;
    }

    public void clearData() {
        adJson = null;
    }

    public String getSessionId() {
        return adJson != null ? adJson.optString("impid", null) : null;
    }

    public CreativeType getAdType() {
        if (isVastAd()) {
            return CreativeType.VIDEO;
        }
        return isMraidAd() ? CreativeType.MRAID : CreativeType.UNKNOWN;
    }

    /** Re-reads the config, so later loads use the current one. */
    public void start() {
        config = (ChartboostAd) AdapterManager.getInstance().getAdapter(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
    }

    @Override
    public void track() {
        start();
    }

    @Override
    public Object getData() {
        return adJson;
    }
}
