package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import io.bidmachine.BidMachineAd

object NativeAdSdkResolver {
    // Looks up the BidMachine ad object, only when the BidMachine SDK is on the classpath
    fun wrapBidMachineAd(adFormat: AdFormat, ad: Any?): Any? {
        // Checked by name first, so the BidMachineAd class reference below is touched only when
        // that SDK is present; otherwise null is returned.
        return if (ClassAvailability.isClassPresent("io.bidmachine.BidMachineAd")) {
            val networkConfig = AdapterManager.getInstance().getAdapter(AdSdk.BID_MACHINE, adFormat)
                    as? NetworkConfigParser
            // Config for BID_MACHINE may be missing or of another type, in which case null is
            // passed as the lookup data.
            ObjectGraphFinder.findIn(AdObjectType.BID_MACHINE_AD_OBJECT, BidMachineAd::class.java, ad, networkConfig?.obj?.md)
        } else {
            null
        }
    }
}
