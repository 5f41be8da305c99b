/*
 * Caches the advertising ID, limit-ad-tracking flag and app set ID fetched from Google Play
 * services, refreshing each in get only when a refresh is forced or the value is still null. A
 * failed fetch is logged and keeps the old values, so a null ID is retried on the next get. Call
 * get before reading the accessors.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import io.voodoo.adn.sdk.internal.domain.utils.await
import io.voodoo.adn.sdk.internal.logger.AdnLogger

class AdvertisingInfo(val context: Context) {

    private var deviceAdvertisingId: String? = null
    private var deviceAppSetId: String? = null
    private var limitAdTrackingEnabled = false

    @Throws
    suspend fun get(forceRefresh: Boolean = false): AdvertisingInfo {
        if (forceRefresh || deviceAdvertisingId == null) updateAdvertisingId()

        if (forceRefresh || deviceAppSetId == null) updateAppSetId()
        return this
    }

    private fun updateAdvertisingId() {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).let {
                limitAdTrackingEnabled = it.isLimitAdTrackingEnabled
                deviceAdvertisingId = it.id
            }
        } catch (t: Throwable) {
            AdnLogger.e(TAG, t)
        }
    }

    private suspend fun updateAppSetId() {
        try {
            AppSet.getClient(context).appSetIdInfo.await().let {
                deviceAppSetId = it.id
            }
        } catch (t: Throwable) {
            AdnLogger.e(TAG, t)
        }
    }

    /**
     * Hides the cached ID whenever tracking is limited, even though the ID itself stays stored.
     */
    fun advertisingId(): String? = if (limitAdTrackingEnabled) null else deviceAdvertisingId

    fun isLimitAdTracking(): Boolean = limitAdTrackingEnabled

    fun appSetId(): String? = deviceAppSetId

    companion object {
        const val TAG = "AdvertisingInfo"
    }
}
