/*
 * Declares a non-suspending call that turns an ad request into ad data wrapped in a CallResult.
 */
package io.voodoo.adn.sdk.internal.domain.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.open.AdnAdRequest

internal interface AdRepository {
    fun requestAd(request: AdnAdRequest): CallResult<AdData>
}
