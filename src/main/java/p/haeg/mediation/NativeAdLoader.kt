/*
 * Captures the first ad of an AppLovin native payload and keeps its JSON, ad id and event id.
 * setAdRef does the work: it finds the AppLovin object, builds a JSON payload from the SDK config,
 * and keeps the data only when the payload's zone matches the placement. Once an ad is captured,
 * nothing more is taken until reset clears the state.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.sdk.AppLovinSdk
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Collects the data of a loaded AppLovin native ad.
 */
class NativeAdLoader(
    private val config: SdkConfig?,
    private val mediationSdk: AdSdk,
    private val adFormat: AdFormat,
    private val placementId: String?
) : AdContainer<Any> {

    var adJson: JSONObject? = null
    var adId: String? = null
    var eventId: String? = null

    /**
     * @return the parsed ad payload for the currently bound ad, or null if no ad has been detected.
     */
    override fun getData() = adJson

    fun reset() {
        adJson = null
        adId = null
        eventId = null
    }

    override fun track() {
    }

    override fun setAdRef(adView: WeakReference<Any>) {
        // After an ad is captured, further references are ignored until reset is called.
        if (adJson != null) return

        if (!ClassAvailability.isClassPresent("com.applovin.sdk.AppLovinSdk")) return

        var searchRoot: Any? = adView.get()

        // When the reference is the AppLovin SDK object itself, the search root becomes the native
        // object found inside it, if one is found.
        if (adView.get() is AppLovinSdk) {
            ObjectGraphFinder.findIn(AdObjectType.APPLOVIN_NATIVE_OBJECT, AppLovinSdk::class.java, adView.get(), 9)?.let { searchRoot = it }
        }

        // With no config nothing is built, so the state stays empty.
        val adJson = config?.let { config ->
            AdPayloadBuilder.build(
                AdObjectType.APPLOVIN_NATIVE_JSON,
                searchRoot,
                config.getRawConfig().getMe(),
                config.getRawConfig().getKeys(),
                config.getRawConfig().getActualMd(mediationSdk, adFormat)
            )
        }

        adJson?.let { json ->
            try {
                // Only the ad that belongs to this placement is kept
                if (AdMediationHelper.getZoneId(json)
                        .equals(placementId, true)
                ) {
                    val adsArray = json.getJSONArray("ads")
                    // The event id is kept even if the array is empty; adJson then stays null, so
                    // a later setAdRef can still try.
                    eventId = json.optString("event_id")
                    if (adsArray.length() > 0) {
                        val extractedJson = adsArray.getJSONObject(0)
                        this.adId = extractedJson.optString("ad_id")
                        this.adJson = extractedJson
                    }
                }
            } catch (ex: Exception) {
                // A missing ads array makes getJSONArray throw before any field changes; the error
                // is logged and ignored.
                MibeFenLogger.ignoreError(ex)
            }
        }
    }
}
