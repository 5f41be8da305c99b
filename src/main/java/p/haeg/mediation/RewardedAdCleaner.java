/*
 * Clears leftover rewarded ad state, chosen by the SDK that mediates the ad. For MAX and APPLOVIN
 * it finds the MAX adapter inside the ad's object graph and clears its loadedRewardedAd field. For
 * ADMOB and GAM it finds the AppLovin renderer and removes the ad's zone id from a map field whose
 * name comes from the config. Each step returns quietly when a class, bundle, id or object is
 * absent.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.mibefen.sdk.engine.AdSdk;
import com.applovin.mediation.adapters.AppLovinMediationAdapter;
import com.google.ads.mediation.applovin.AppLovinRewardedRenderer;

import java.util.Map;

/**
 * Clears rewarded ad state that the AppLovin rewarded renderer (AdMob / GAM) or the
 * AppLovin MAX mediation adapter still holds.
 */
public class RewardedAdCleaner {

    /**
     * Fixed at construction, it selects the cleanup path in dispatchRewardedCleanup.
     */
    public final AdSdk adSdk;

    public RewardedAdCleaner(AdSdk adSdk) {
        this.adSdk = adSdk;
    }

    public void dispatchRewardedCleanup(RefStringConfigAdNetworksDetails details, AdInstance ad) {
        switch (adSdk) {
            case MAX:
            case APPLOVIN:
                cleanMaxAdapter(details, ad);
                break;
            case ADMOB:
            case GAM:
                cleanAppLovinRenderer(details, ad);
                break;
            // Other SDKs have no cleanup and are left untouched.
            default:
                break;
        }
    }

    public final void cleanMaxAdapter(RefStringConfigAdNetworksDetails details, AdInstance ad) {
        // Returns before the AppLovin adapter type is used when that library is not in the app.
        if (!ClassAvailability.isClassPresent("com.applovin.mediation.adapters.AppLovinMediationAdapter")) {
            return;
        }
        // Searches from the wrapped ad for an adapter instance, passing the config's md value as
        // the search parameter.
        AppLovinMediationAdapter adapter = ObjectGraphFinder.findIn(
                AdObjectType.APPLOVIN_REWARDED_ADAPTER_MAX,
                AppLovinMediationAdapter.class,
                ad.getAd(),
                details.getMd());
        if (adapter == null) {
            return;
        }
        ActivityProvider.clearField(adapter, "loadedRewardedAd");
    }

    public final void cleanAppLovinRenderer(RefStringConfigAdNetworksDetails details, AdInstance ad) {
        if (!ClassAvailability.isClassPresent("com.google.ads.mediation.applovin.AppLovinRewardedRenderer")) {
            return;
        }
        // The zone id is the key to remove, so an ad without extras or with an empty "zone_id" has
        // nothing to clear.
        if (ad.getExtrasBundle() == null) {
            return;
        }
        String zoneId = ad.getExtrasBundle().getString("zone_id");
        if (TextUtils.isEmpty(zoneId)) {
            return;
        }
        AppLovinRewardedRenderer renderer = ObjectGraphFinder.findIn(
                AdObjectType.APPLOVIN_REWARDED_INTERNAL_AD,
                AppLovinRewardedRenderer.class,
                ad.getAd(),
                details.getMd());
        if (renderer == null) {
            return;
        }
        // The field name comes from config details.getKey() rather than being fixed. A missing or
        // non-Map field yields null and is skipped.
        Map rendererMap = ActivityProvider.getFieldValue(renderer, details.getKey(), Map.class);
        if (rendererMap != null) {
            try {
                // Only this zone's entry is removed. An exception, for example from a map that
                // cannot be changed, is logged and ignored.
                rendererMap.remove(zoneId);
            } catch (Exception error) {
                MibeFenLogger.ignoreError(error);
            }
        }
    }
}
