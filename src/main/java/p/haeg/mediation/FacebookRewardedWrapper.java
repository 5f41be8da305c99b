/*
 * Presents one Audience Network fullscreen ad to the engine from its AdInstance and the config's
 * "data" spec. onAdLoaded hands the ad to the extractor, which builds the ad JSON via
 * AdPayloadBuilder and caches it in adJson. getCreativeId and the extractor's getData both read
 * that cache. releaseResources clears the cache, so a later load can build it again.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Describes one Meta Audience Network fullscreen ad to the engine: its unit, its mediator and the
 * ad's JSON, found in the ad's objects as the config's "data" section describes.
 */
public class FacebookRewardedWrapper extends BaseAdPresenter implements AdAdapterContract {
    public final AdInstance adData;
    public final RefJsonConfigAdNetworksDetails dataConfig;
    public JSONObject adJson;

    public final AdContainer<Object> extractor = new AdContainer<Object>() {
        @Override
        public void track() {
        }

        @Override
        public void setAdRef(WeakReference<Object> ref) {
            // The JSON is built at most once, so a second load keeps the first result. A null
            // dataConfig, which comes from a null config at construction, means adJson stays null.
            if (adJson == null && ref != null && dataConfig != null) {
                adJson = AdPayloadBuilder.build(AdObjectType.FACEBOOK_REWARDED_JSON, ref.get(), dataConfig.getMe(),
                        dataConfig.getKeys(), dataConfig.getActualMd(getMediatorSdk(), adData.getFormat()));
            }
        }

        @Override
        public Object getData() {
            return adJson;
        }
    };

    public FacebookRewardedWrapper(Object adObject, AdInstance adData, FacebookRewardedConfig config) {
        setAdView(new WeakReference<>(adObject));
        this.adData = adData;
        this.dataConfig = config != null ? config.getDataConfig() : null;
    }

    @Override
    public String getAdUnitId() {
        return adData.getPlacement();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.FACEBOOK;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adData.getSdk();
    }

    @Override
    public AdSize getAdSize() {
        return adData.getAdSize(adData.getFormat());
    }

    /** The mediator's creative id when it gave one, else the ad JSON's value under the config key. */
    @Override
    public String getCreativeId(Object adObject) {
        // For example, a non-empty mediator id such as "123" is returned as is. An empty or null
        // one falls through to the JSON lookup, which returns null when adJson, the config or its
        // value key is missing.
        String mediatorId = adData.pickMediatorId(getMediatorSdk(), getSdk());
        if (!TextUtils.isEmpty(mediatorId)) {
            return mediatorId;
        }
        return adJson != null && dataConfig != null && dataConfig.getValue() != null ? adJson.optString(dataConfig.getValue(), null) : null;
    }

    @Override
    public AdEventListener getNativeFormat() {
        // Any format other than REWARDED, interstitial included, is reported as interstitial JSON.
        return adData.getFormat() == AdFormat.REWARDED ? AdEventListener.REWARDED_AD_JSON : AdEventListener.INTERSTITIAL_AD_JSON;
    }

    @Override
    public AdContainer<?> getExtractor() {
        return extractor;
    }

    @Override
    public void onAdLoaded(Object ad) {
        extractor.setAdRef(new WeakReference<>(ad));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        adJson = null;
        adData.reset();
    }
}
