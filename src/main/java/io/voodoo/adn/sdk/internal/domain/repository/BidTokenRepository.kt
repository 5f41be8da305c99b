/*
 * Declares a suspending call that builds a bid token string for a placement, wrapped in a
 * CallResult.
 */
package io.voodoo.adn.sdk.internal.domain.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.open.AdnAdPlacement

internal interface BidTokenRepository {
    suspend fun buildBidToken(adPlacement: AdnAdPlacement): CallResult<String>
}
