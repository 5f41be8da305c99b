/*
 * Reports Yandex as the ad SDK and reads its version from the Yandex MobileAds library.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.yandex.mobile.ads.common.MobileAds

internal class YandexSdkInfo : AdapterVersionTracker() {

    override fun getAdSdk(): AdSdk = AdSdk.YANDEX

    override fun fetchVersionString(): String = MobileAds.getLibraryVersion()

    /**
     * Checks by class name whether Yandex MobileAds is on the classpath.
     */
    override fun hasVersionData(): Boolean = ClassAvailability.isClassPresent(

        "com.yandex.mobile.ads.common.MobileAds"
    )
}
