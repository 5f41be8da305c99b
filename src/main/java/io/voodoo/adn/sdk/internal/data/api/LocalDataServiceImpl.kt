/*
 * Holds in memory the device, app, advertising, privacy, mediation and extra-parameter state that
 * the SDK reads. The three lateinit infos are built only in init, so init must run before any of
 * them is read. init also starts a background refresh of the advertising info, and each update
 * method overwrites one field.
 */
package io.voodoo.adn.sdk.internal.data.api

import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.model.AppInfo
import io.voodoo.adn.sdk.internal.domain.model.DeviceInfo
import io.voodoo.adn.sdk.internal.domain.model.ExtraParameters
import io.voodoo.adn.sdk.internal.domain.model.MediationInfo
import io.voodoo.adn.sdk.internal.domain.model.PrivacyInfo
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.open.AdnMediationType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Concrete implementation of [LocalDataService]
 */
internal class LocalDataServiceImpl : LocalDataService {

    override val extraParameters = ExtraParameters()
    override val mediationInfo = MediationInfo()
    /**
     * Reading this or the next two properties before init throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var deviceInfo: DeviceInfo
    override lateinit var appInfo: AppInfo
    override lateinit var advertisingInfo: AdvertisingInfo
    override val privacyInfo = PrivacyInfo()
    override var isTestMode: Boolean = false

    private val job = Job()
    /**
     * Coroutines launched here run on the IO dispatcher under job, so they do not block the caller
     * of init.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    override fun init(context: Context) {
        // Using the application context keeps the stored infos from holding on to whatever
        // Activity or other context was passed in.
        val applicationContext = context.applicationContext
        deviceInfo = DeviceInfo(applicationContext)
        appInfo = AppInfo(applicationContext)
        advertisingInfo = AdvertisingInfo(applicationContext)

        refreshAdvertisingInfo()
    }

    private fun refreshAdvertisingInfo() {
        // This is fire-and-forget: init returns before it completes, and the value returned by get
        // is not used here.
        scope.launch {
            advertisingInfo.get(true)
        }
    }

    override fun saveMediationType(mediationType: AdnMediationType) {
        mediationInfo.mediationType = mediationType
    }

    override fun updateIsTestMode(isTesting: Boolean) {
        isTestMode = isTesting
    }

    override fun updateBidTokenExtraParams(json: String?) {
        // A null json leaves the earlier value in place instead of clearing it.
        json?.let {
            extraParameters.bidTokenJsonParams = json
        }
    }

    override fun getBidTokenExtraParams(): String = extraParameters.bidTokenJsonParams ?: ""

    override fun updateHasUserConsent(hasConsent: Boolean) {
        privacyInfo.hasUserConsent = hasConsent
    }

    override fun updateAdsEnforcement(adsEnforcement: Boolean) {
        privacyInfo.isAdsEnforcement = adsEnforcement
    }

    override fun updateIsAgeRestrictedUser(ageRestrictedUser: Boolean) {
        privacyInfo.hasCoppa = ageRestrictedUser
    }
}
