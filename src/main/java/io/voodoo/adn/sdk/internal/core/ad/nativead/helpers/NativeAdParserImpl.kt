/*
 * Decodes an ad markup JSON string into a NativeAdResponse with the injected Json instance,
 * returning any thrown exception as a Failure value instead of propagating it.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.helpers

import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdResponse
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.services.jsonParserInstance
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class NativeAdParserImpl(
    private val parser: Json = jsonParserInstance()
) : NativeAdParser {

    override suspend fun invoke(adm: String): Result<NativeAdResponse, Exception> {
        return try {
            Result.Success(
                value = parser.decodeFromString<NativeAdResponse>(adm)
            )
        } catch (e: Exception) {
            // Malformed JSON or a schema mismatch ends up here, and callers receive the exception
            // itself.
            Result.Failure(e)
        }
    }
}
