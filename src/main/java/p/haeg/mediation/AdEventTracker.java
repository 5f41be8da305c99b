package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The served Vungle banner's advertisement JSON, found in the banner's objects as the config's
 * "adv" section (or "adv_vg", where the banner is a VungleBanner) describes; its "value" key names
 * the creative id.
 */
public class AdEventTracker implements AdContainer<Object> {
    public VungleBannerConfig config;
    public final AdSdk sdk;
    public final String placementId;
    public JSONObject advertisement;
    private RefGenericConfigAdNetworksDetails advSection;

    public AdEventTracker(VungleBannerConfig config, AdSdk sdk, String placementId) {
        this.config = config;
        this.sdk = sdk;
        this.placementId = placementId;
    }

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        if (advertisement != null || ref == null || config == null) {
            return;
        }
        advertisement = find(config.getAdv(), ref.get());
        advSection = config.getAdv();
        if (advertisement == null) {
            advertisement = find(config.getAdVg(), ref.get());
            advSection = config.getAdVg();
        }
    }

    private JSONObject find(RefGenericConfigAdNetworksDetails adv, Object ad) {
        return adv == null ? null : AdPayloadBuilder.build(AdObjectType.VUNGLE_BANNER_CID, ad, adv.getMe(), adv.getKeys(),
                adv.getActualMd(sdk, AdFormat.BANNER));
    }

    public void onAdLoaded(WeakReference<Object> ref) {
        setAdRef(ref);
    }

    /** Re-reads the config, so later loads use the current one. */
    @Override
    public void track() {
        config = (VungleBannerConfig) AdapterManager.getInstance().getAdapter(AdSdk.VUNGLE, AdFormat.BANNER);
    }

    public void trackImpression() {
        track();
    }

    @Override
    public Object getData() {
        return advertisement;
    }

    /** A banner's JSON has no content kind of its own. */
    public AdEventListener getAdEventListener() {
        return null;
    }

    public String getAdTitle(WeakReference<Object> ref) {
        return null;
    }

    public String getAdId(WeakReference<Object> ref) {
        return resolveAdName(ref.get());
    }

    /** The creative id, read from the JSON found on load. */
    public String resolveAdName(Object ad) {
        String key = advSection != null ? advSection.getValue() : null;
        return advertisement != null && key != null ? advertisement.optString(key, null) : null;
    }

    public void clear() {
        advertisement = null;
    }
}
