/*
 * Extracts a creative id from IronSource interstitial ad markup reached by reflection. setAdRef
 * finds a JSON string at a path built from the adapter config and the placement name, URL-decodes
 * its adMarkup field, and keeps the first bid and its creative id. Results stay cached until
 * clearData. track swaps in the currently registered adapter, whose config later extractions use.
 * A JSON or decoding error leaves both fields unchanged.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceCidProvider implements AdContainer<Object> {

    /**
     * Filled from the first bid by setAdRef; it is null until a bid is found and again after
     * clearData.
     */
    public String creativeId = null;
    /**
     * First bid object from the decoded markup; once it is non-null, further extraction is
     * skipped.
     */
    public JSONObject adMarkupJson;
    public IronSourceInterstitialAdapter ironSourceAd;
    public final AdSdk adSdk;
    public final AdFormat adFormat;
    public final String placementName;

    public IronSourceCidProvider(IronSourceInterstitialAdapter ironSourceAd, AdSdk adSdk, AdFormat adFormat, String placementName) {
        this.ironSourceAd = ironSourceAd;
        this.adSdk = adSdk;
        this.adFormat = adFormat;
        this.placementName = placementName;

    }

    @Override
    public void setAdRef(WeakReference<Object> ref) {
        // Extraction happens only once per cleared state, and later references are ignored until
        // clearData resets this field.
        if (adMarkupJson != null) {
            return;
        }
        try {
            // The config key is a format pattern, and the placement name is substituted into it to
            // give the path searched in the ad object.
            final String adapterJsonPath = String.format(ironSourceAd.getAdNetworkConfig().getKey(), placementName);
            ReflectionResult<String> adMarkupResult = ExtractionHelper.findString(AdObjectType.IRONSOURCE_INTERSTITIAL_CID, ref.get(), adapterJsonPath, ironSourceAd.getAdNetworkConfig().getActualMd(adSdk, adFormat));

            if (adMarkupResult == null) {
                return;
            }

            // The found string is itself JSON whose adMarkup field holds URL-encoded JSON. A
            // missing field gives an empty string, which the check below rejects.
            String decodedAdMarkup = URLDecoder.decode(new JSONObject(adMarkupResult.getValue()).optString("adMarkup"), "utf-8");

            if (!TextUtils.isEmpty(decodedAdMarkup)) {
                JSONObject jsonObject = new JSONObject(decodedAdMarkup);
                // The markup must hold a seatbid object with a bid array, and only the first bid
                // is used.
                if (jsonObject.has("seatbid") && jsonObject.getJSONObject("seatbid").has("bid")) {
                    JSONArray bids = jsonObject.getJSONObject("seatbid").getJSONArray("bid");
                    if (bids.length() > 0) {

                        adMarkupJson = bids.getJSONObject(0);

                        // creativeId wins over crid when both exist. If neither exists, optString
                        // yields an empty string, not null.
                        creativeId = adMarkupJson.has("creativeId") ? adMarkupJson.optString("creativeId") : adMarkupJson.optString("crid");
                    }
                }
            }
        } catch (JSONException | UnsupportedEncodingException e) {

        }
    }


    @Override
    public Object getData() {
        return null;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void clearData() {
        adMarkupJson = null;
        creativeId = null;
    }


    public final void initIronSourceAd() {
        // Replaces the adapter, and with it the config used by later setAdRef calls, with the one
        // AdapterManager currently holds for IronSource interstitials.
        ironSourceAd = (IronSourceInterstitialAdapter) AdapterManager.getInstance().getAdapter(AdSdk.IRONSOURCE, AdFormat.INTERSTITIAL);
    }

    @Override
    public void track() {
        // Tracking only refreshes the adapter; it does not run extraction again.
        initIronSourceAd();
    }
}
