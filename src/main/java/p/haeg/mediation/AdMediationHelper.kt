/*
 * Helpers that read AppLovin MAX ad objects and JSON ad descriptions to find a listener, an
 * adapter class name, credentials, a placement key and a zone id, and to check a version against a
 * numeric threshold. findAdListener uses ActivityProvider for two reflective field reads, the
 * first found by type and the second by name. getAdapterClassName and getWinningCredentials walk
 * the same waterfall with the same match rule, so they pick the same network response. In the
 * reflective and credential paths, failures are swallowed and become null or a default.
 */
package p.haeg.mediation

import android.os.Bundle
import com.mibefen.sdk.engine.AdSdk
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.ads.MaxAdView
import org.json.JSONObject
import java.util.Locale

object AdMediationHelper {
    /**
     * Returns null when the view is not a MaxAdView, when the impl field is missing or is not a
     * MaxAdViewImpl, or on any exception.
     */
    fun findAdListener(adView: Any): Any? {
        try {
            var adListener: Any? = null
            if (adView is MaxAdView) {
                val mAdViewImpl = ActivityProvider.getFieldValue(
                    adView, ActivityProvider.findFieldByType(adView.javaClass, "MaxAdViewImpl")
                ) as? MaxAdViewImpl
                mAdViewImpl?.let {
                    adListener =
                        ActivityProvider.getFieldValue(it, ActivityProvider.findFieldByName(it.javaClass, "adListener"))
                }
            }
            return adListener
        } catch (_: Exception) {
            return null
        }
    }

    fun getAdapterClassName(ad: MaxAd): String {
        ad.waterfall?.networkResponses?.forEach { adResponse ->
            val params = adResponse.credentials
            val network = adResponse.mediatedNetwork
            // The first response that either carries the ad's network name or has loaded wins, so
            // a loaded response earlier in the waterfall beats a later one with the matching name.
            if (network.name == ad.networkName || adResponse.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED) {
                // When the adapter class name is blank, falls back to the "adapter_class"
                // credential and then to the AppLovin name.
                return network.adapterClassName.ifBlank {
                    params?.getString("adapter_class") ?: AdSdk.APPLOVIN.getName()
                }
            }
        }
        // Reached only when there is no waterfall or no response matches.
        return ad.networkName ?: AdSdk.APPLOVIN.getName()
    }

    fun getWinningCredentials(ad: MaxAd): Bundle? {
        try {
            ad.waterfall?.networkResponses?.forEach { adResponse ->
                val network = adResponse.mediatedNetwork
                if (network.name == ad.networkName || adResponse.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED) {
                    return adResponse.credentials
                }
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Matches a substring of the key, ignoring case, and returns the key itself rather than its
     * value: a key "PlacementId" returns "PlacementId". When several keys match, the first in
     * keySet order wins.
     */
    fun findPlacementKey(credentials: Bundle?, defaultKey: String): String {
        try {
            credentials?.keySet()?.forEach {
                if (it.contains("placement", true)) {
                    return it
                }
            }
        } catch (_: Exception) {
        }
        return defaultKey
    }

    fun getZoneId(jsonAd: JSONObject): String {
        // With zone_id missing, ad_size "BANNER" and ad_type "Video" give "banner_video"; if all
        // three keys are missing the result is "_".
        return jsonAd.optString("zone_id").ifEmpty {
            "${jsonAd.optString("ad_size", "").lowercase(Locale.US)}_${
                jsonAd.optString(
                    "ad_type",
                    ""
                ).lowercase(Locale.US)
            }"
        }
    }

    fun isVersionSupported(currentVersion: String?): Boolean {
        return try {
            // A null version counts as supported, and so does one that fails to parse.
            if (currentVersion == null) return true
            // Dots are dropped before parsing, so "11.5.0" becomes 1150 and passes, while "11.0.4"
            // becomes 1104 and fails. Fewer segments shift the scale: "12.0" becomes 120 and
            // fails.
            val adnetworkVersion = currentVersion.replace(".", "").toInt()
            adnetworkVersion >= 1105
        } catch (e: Exception) {
            MibeFenLogger.ignoreError(e)
            true
        }
    }
}
