/*
 * Extracts an ironSource banner's creative id once per loaded ad. setAdRef formats the config's
 * key with the placement name and looks up the string stored under it in the referenced object. It
 * parses that string as JSON, URL-decodes its adMarkup field, and takes the id from the first bid
 * in the markup's seatbid. track and load replace the config with the current one from
 * AdapterManager. release clears the id so that the next reference is read again.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * Reads an ironSource banner's creative id: the ad markup kept under the config's key (a pattern
 * taking the placement name) is a bid response whose first bid names the creative.
 */
public class IronSourceAdContainer implements AdContainer<Object> {
    public IronSourceBannerAdapter config;
    public final AdSdk adSdk;
    public final AdFormat adFormat;
    public final String placementName;
    public String creativeId;

    public IronSourceAdContainer(IronSourceBannerAdapter config, AdSdk adSdk, AdFormat adFormat, String placementName) {
        this.config = config;
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        this.placementName = placementName;
    }

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        // Once an id is found it is kept, and later refs are ignored until release sets it back to
        // null.
        if (creativeId != null || ref == null || config == null) {
            return;
        }
        try {
            String key = String.format(config.getAdNetworkConfig().getKey(), placementName);
            ReflectionResult<String> found = ExtractionHelper.findString(AdObjectType.IRONSOURCE_BANNER_CID, ref.get(), key,
                    config.getAdNetworkConfig().getActualMd(adSdk, adFormat));
            if (found == null) {
                return;
            }
            // Any parse or decode failure lands in the catch below and is logged, which leaves
            // creativeId null.
            String markup = URLDecoder.decode(new JSONObject(found.getValue()).optString("adMarkup"), "utf-8");
            if (TextUtils.isEmpty(markup)) {
                return;
            }
            JSONObject seatbid = new JSONObject(markup).optJSONObject("seatbid");
            JSONArray bids = seatbid != null ? seatbid.optJSONArray("bid") : null;
            // Only the first bid is read; if there is no seatbid or the bid array is empty, the id
            // is left unset.
            if (bids != null && bids.length() > 0) {
                JSONObject bid = bids.getJSONObject(0);
                // The creativeId key wins whenever it is present, even if its value is empty;
                // otherwise crid is used, and optString gives an empty string when neither exists.
                // For example, a first bid {"crid":"c7"} yields c7.
                creativeId = bid.has("creativeId") ? bid.optString("creativeId") : bid.optString("crid");
            }
        } catch (JSONException | UnsupportedEncodingException | RuntimeException e) {
            MibeFenLogger.ignoreError(e);
        }
    }

    public void trackAdView(WeakReference<Object> ref) {
        setAdRef(ref);
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void release() {
        creativeId = null;
    }

    /** Re-reads the config, so later loads use the current one. */
    @Override
    public void track() {
        config = (IronSourceBannerAdapter) AdapterManager.getInstance().getAdapter(AdSdk.IRONSOURCE, AdFormat.BANNER);
    }

    public void load() {
        track();
    }

    @Override
    public Object getData() {
        return null;
    }
}
