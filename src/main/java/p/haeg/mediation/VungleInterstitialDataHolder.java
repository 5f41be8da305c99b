package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The served Vungle interstitial's advertisement JSON, found in the ad's objects as the config's
 * "adv" section describes; its "value" key names the creative id. Without that JSON the ad is
 * not supported by the JSON check and is followed through its activity instead.
 */
public class VungleInterstitialDataHolder implements AdContainer<Object> {
    public InterstitialAdInfo config;
    public final AdSdk sdk;
    public final AdFormat format;
    public final AdObjectType objectType;
    public final String placementId;
    public JSONObject advertisement;

    public VungleInterstitialDataHolder(InterstitialAdInfo config, AdSdk sdk, AdFormat format, AdObjectType objectType, String placementId) {
        this.config = config;
        this.sdk = sdk;
        this.format = format;
        this.objectType = objectType;
        this.placementId = placementId;
    }

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        if (advertisement != null || ref == null || config == null) {
            return;
        }
        RefJsonConfigAdNetworksDetails adv = config.getAdvertisementConfig();
        advertisement = AdPayloadBuilder.build(objectType, ref.get(), adv.getMe(), adv.getKeys(), adv.getActualMd(sdk, format));
    }

    public boolean isSupported() {
        return advertisement != null;
    }

    public String getCreativeId() {
        String key = config != null ? config.getAdvertisementConfig().getValue() : null;
        return advertisement != null && key != null ? advertisement.optString(key, null) : null;
    }

    /** The id that names the served ad; the object is the ad view, whose data was read on load. */
    public String extractAdId(Object adView) {
        return getCreativeId();
    }

    public String extractPlacementData(Object adView) {
        return placementId;
    }

    public CreativeType getAdType() {
        return advertisement != null ? CreativeType.NORMAL : CreativeType.UNKNOWN;
    }

    @Override
    public Object getData() {
        return advertisement;
    }

    public void clearData() {
        advertisement = null;
    }

    /** Re-reads the config, so later loads use the current one. */
    @Override
    public void track() {
        config = (InterstitialAdInfo) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.INTERSTITIAL);
    }
}
