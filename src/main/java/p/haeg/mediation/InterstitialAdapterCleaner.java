/*
 * Removes a loaded interstitial held inside an AppLovin adapter object found in the ad's object
 * graph. The SDK given to the constructor selects the path in clean: MAX and APPLOVIN clear the
 * "loadedInterstitialAd" field of an AppLovinMediationAdapter, ADMOB and GAM remove the zone_id
 * entry from a map field of an ApplovinAdapter, and other SDKs do nothing. Each path returns
 * quietly when a class, object or value is missing.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.applovin.mediation.ApplovinAdapter;
import com.applovin.mediation.adapters.AppLovinMediationAdapter;

import java.util.Map;

public class InterstitialAdapterCleaner {

    public final AdSdk adSdk;

    public InterstitialAdapterCleaner(AdSdk adSdk) {
        this.adSdk = adSdk;
    }

    /**
     * Clean adapter from ad loaded event in ad provider.
     *
     * @param pd         Reference sdk config for specific ad provider.
     * @param adInstance provided ad object.
     */
    public void clean(RefStringConfigAdNetworksDetails pd, AdInstance adInstance) {
        // A null adSdk makes this switch throw NullPointerException.
        switch (adSdk) {
            case MAX:
            case APPLOVIN:
                cleanMax(pd, adInstance);
                break;
            case ADMOB:
            case GAM:
                cleanApplovin(pd, adInstance);
                break;
        }
    }

    public final void cleanApplovin(RefStringConfigAdNetworksDetails pd, AdInstance adInstance) {
        if (!ClassAvailability.isClassPresent("com.applovin.mediation.ApplovinAdapter")) {
            return;
        }
        if (adInstance.getExtrasBundle() == null) {
            return;
        }
        // The extras' zone_id is the key of the entry removed from the adapter's map.
        String zone_id = adInstance.getExtrasBundle().getString("zone_id");
        if (TextUtils.isEmpty(zone_id)) {
            return;
        }

        ApplovinAdapter applovinAdapter = ObjectGraphFinder.findIn(AdObjectType.APPLOVIN_INTERSTITIAL_ADAPTER, ApplovinAdapter.class, adInstance.getAd(), pd.getMd());
        if (applovinAdapter == null) {
            return;
        }
        // The field name comes from pd.getKey() and its value is read as a Map.
        Map<String, ?> appLovinInterstitials = ActivityProvider.getFieldValue(applovinAdapter, pd.getKey(), Map.class);

        if (appLovinInterstitials == null) {
            return;
        }
        try {
            // Removal can throw, for example on an unmodifiable map; the exception is logged and
            // ignored.
            appLovinInterstitials.remove(zone_id);
        } catch (Exception e) {
            MibeFenLogger.ignoreError(e);
        }

    }

    public final void cleanMax(RefStringConfigAdNetworksDetails pd, AdInstance adInstance) {
        if (!ClassAvailability.isClassPresent("com.applovin.mediation.adapters.AppLovinMediationAdapter")) {
            return;
        }
        AppLovinMediationAdapter applovinAdapter = ObjectGraphFinder.findIn(AdObjectType.APPLOVIN_INTERSTITIAL_ADAPTER_MAX, AppLovinMediationAdapter.class, adInstance.getAd(), pd.getMd());
        if (applovinAdapter == null) {
            return;
        }
        ActivityProvider.clearField(applovinAdapter, "loadedInterstitialAd");
    }
}
