/*
 * Reports the outcome of an ad request: the loaded ad data or an error.
 */
package io.voodoo.adn.sdk.internal.service.interfaces

import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdError

internal interface RequestAdCallback {
  fun onRequestAdSuccess(data: AdData)
  fun onRequestAdFailed(error: AdError)
}
