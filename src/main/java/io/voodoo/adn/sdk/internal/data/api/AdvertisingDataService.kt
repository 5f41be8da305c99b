/*
 * Declares a suspending lookup for advertising identifiers, which may return null.
 */
package io.voodoo.adn.sdk.internal.data.api

import io.voodoo.adn.sdk.internal.domain.model.AdvertisingInfo

interface AdvertisingDataService {
  suspend fun getAdvertisingInfo(): AdvertisingInfo?
}
