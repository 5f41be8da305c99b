/*
 * Combines the advertising id and the app set id into one AdvertisingInfo and caches it in memory.
 * Creating the object starts a fetch on the IO dispatcher, so later callers may find the value
 * already cached. Each lookup catches and logs its own failure and returns null. Nothing is cached
 * until at least one lookup succeeds.
 */
package io.voodoo.adn.sdk.internal.data.api

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo
import io.voodoo.adn.sdk.internal.domain.utils.await
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AdvertisingDataServiceImpl(val context: Context) : AdvertisingDataService {
  private val scope = CoroutineScope(Dispatchers.IO)

  private var advertisingInfo: AdvertisingInfo? = null

  init {
    scope.launch {
      getAdvertisingInfo()
    }
  }

  /**
   * Reads the advertising id info, then the app set id info, and caches the result
   * once at least one of them is available.
   */
  override suspend fun getAdvertisingInfo(): AdvertisingInfo? {
    // A cached value is returned at once; until one lookup succeeds, each call runs both lookups
    // again.
    advertisingInfo?.let { return it }

    val idInfo = advertisingIdInfo()
    val setInfo = appSetIdInfo()

    if (idInfo != null || setInfo != null) {
      // The limit-ad-tracking flag comes only from the advertising id, so it stays null when that
      // lookup failed.
      advertisingInfo = AdvertisingInfo(idInfo?.id, setInfo?.id, idInfo?.isLimitAdTrackingEnabled)
    }

    return advertisingInfo
  }

  private fun advertisingIdInfo(): AdvertisingIdClient.Info? {
    return try {
      AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (e: Throwable) {
      AdnLogger.e(TAG, e)
      null
    }
  }

  private suspend fun appSetIdInfo(): AppSetIdInfo? {
    return try {
      AppSet.getClient(context).appSetIdInfo.await()
    } catch (e: Throwable) {
      AdnLogger.e(TAG, e)
      null
    }
  }

  companion object {
    const val TAG = "AdvertisingDataService"
  }
}
