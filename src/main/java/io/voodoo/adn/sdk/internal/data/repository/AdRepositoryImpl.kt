/*
 * Turns an ad request into domain ad data by decoding the bid payload it carries as JSON with the
 * injected parser, then mapping the result through toAdData. Failures come back as an error
 * CallResult and are not thrown.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.model.BidResponse
import io.voodoo.adn.sdk.internal.data.model.toAdData
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.open.AdnAdRequest
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class AdRepositoryImpl(
  private val parser: Json
) : AdRepository {

	/**
	 * The when needs one branch per AdnAdRequest subtype, so a new request subtype has to be
	 * handled here.
	 */
	override fun requestAd(request: AdnAdRequest): CallResult<AdData> {
		return when (request) {
			is AdnAdRequest.BidRequest -> parseBidPayload(request.bidPayload)
		}
	}

	private fun parseBidPayload(responseString: String?): CallResult<AdData> {
		// Only null is rejected here, and without logging; any other string, an empty one
		// included, goes on to the decoder.
		if (null == responseString) {
			return CallResult.error(Exception("Empty Bid Response"))
		}
		return try {
			CallResult.success(parser.decodeFromString<BidResponse>(responseString).toAdData())
		} catch (e: Exception) {
			AdnLogger.e(TAG, e)
			CallResult.error(e)
		}
	}

	companion object {
		const val TAG = "AdRepository"
	}
}
