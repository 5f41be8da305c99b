/*
 * Builds the handler for a MyTarget interstitial. It parses the ad markup with the registered
 * web-view config, stores the parser on the session as its mediation ad, and chooses the JSON
 * adapter or the fallback adapter based on the parser's result.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

class MyTargetAdapterFactory : AdFactory {
    override fun create(adNetworkParams: AdSession): AdNetworkHandler {
        val adFormat = AdFormat.INTERSTITIAL
        // The safe cast gives a null config when a different adapter type is registered.
        val myTargetConfig = AdapterManager.getInstance().getAdapter(AdSdk.MYTARGET, adFormat) as? InterstitialWebViewConfig
        val adMarkupParser = AdMarkupParser(adFormat, myTargetConfig)
        adMarkupParser.setAdRef(WeakReference(adNetworkParams.ad))
        adNetworkParams.mediationAd = adMarkupParser
        return if (adMarkupParser.isJsonAd) {

            MyTargetAdapter(adNetworkParams)
        } else {
            MyTargetFallbackAdapter(adNetworkParams)
        }
    }
}
