/*
 * Reports a fixed Unity SDK version, available only when the Unity BuildConfig class is present.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk

class UnityAdapter : AdapterVersionTracker() {

    override fun getAdSdk(): AdSdk = AdSdk.UNITY

    override fun fetchVersionString(): String = "3.7.5"

    override fun hasVersionData(): Boolean = ClassAvailability.isClassPresent("com.unity3d.ads.BuildConfig")
}
