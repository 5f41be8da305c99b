/*
 * Declares a store of local data about the advertising ID, device, app, user privacy and mediation
 * setup. Callers read it through properties and change it through the save and update methods.
 */
package io.voodoo.adn.sdk.internal.domain.service

import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.model.AppInfo
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.ExtraParameters
import io.voodoo.adn.sdk.internal.domain.model.MediationInfo
import io.voodoo.adn.sdk.internal.domain.model.PrivacyInfo
import io.voodoo.adn.sdk.open.AdnMediationType

internal interface LocalDataService {

    val advertisingInfo: AdvertisingInfo
    val deviceInfo: DeviceInfo
    val appInfo: AppInfo
    val privacyInfo: PrivacyInfo
    val mediationInfo: MediationInfo
    val extraParameters: ExtraParameters
    /**
     * Unlike the other properties this one is writable directly, as well as through
     * updateIsTestMode.
     */
    var isTestMode: Boolean


    fun init(context: Context)

    fun saveMediationType(mediationType: AdnMediationType)

    fun updateAdsEnforcement(adsEnforcement: Boolean)
    fun updateHasUserConsent(hasConsent: Boolean)
    fun updateIsTestMode(isTesting: Boolean)
    fun updateIsAgeRestrictedUser(ageRestrictedUser: Boolean)

    /**
     * The setter accepts null but the getter below declares a non-null String, so each
     * implementation decides what a null leaves behind.
     */
    fun updateBidTokenExtraParams(json: String?)

    fun getBidTokenExtraParams(): String
}
