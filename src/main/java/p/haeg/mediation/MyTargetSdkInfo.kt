/*
 * Reports the myTarget SDK version from MyTargetVersion's VERSION field to AdapterVersionTracker,
 * and ties hasVersionData to ClassAvailability.isClassPresent for that class.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.my.target.common.MyTargetVersion

class MyTargetSdkInfo : AdapterVersionTracker() {
    override fun getAdSdk(): AdSdk = AdSdk.MYTARGET

    override fun fetchVersionString(): String {
        // Reads VERSION reflectively.

        return AdapterVersionManager.getVersionFromField(MyTargetVersion::class.java, "VERSION")
    }

    override fun hasVersionData(): Boolean {
        return ClassAvailability.isClassPresent("com.my.target.common.MyTargetVersion")
    }
}
