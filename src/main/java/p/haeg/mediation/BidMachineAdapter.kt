/*
 * Reports the BidMachine SDK version by reading its static VERSION field reflectively, and claims
 * version data only when the BidMachine class can be loaded.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import io.bidmachine.BidMachine

class BidMachineAdapter : AdapterVersionTracker() {
    override fun getAdSdk(): AdSdk = AdSdk.BID_MACHINE
    override fun fetchVersionString(): String {
        return AdapterVersionManager.getVersionFromField(BidMachine::class.java, "VERSION")
    }
    override fun hasVersionData(): Boolean {
        return ClassAvailability.isClassPresent("io.bidmachine.BidMachine")
    }
}
