package io.voodoo.adn.sdk.internal.core.ad.composite.helpers

import io.voodoo.adn.sdk.internal.core.ad.composite.model.CompositeAd
import io.voodoo.adn.sdk.internal.core.ad.composite.model.CompositeAdError
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdModel
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.services.jsonParserInstance
import kotlinx.serialization.json.Json

/**
 * Turns the composite ad markup (JSON) into its model; the error is one of [CompositeAdError].
 */
internal interface CompositeAdParser {
    suspend operator fun invoke(adm: String): Result<CompositeAdModel, String>
}

private val Instance by lazy { CompositeAdParserImpl() }

internal fun CompositeAdParser(): CompositeAdParser = Instance

private class CompositeAdParserImpl(
    private val parser: Json = jsonParserInstance()
) : CompositeAdParser {

    override suspend fun invoke(adm: String): Result<CompositeAdModel, String> {
        val model = try {
            parser.decodeFromString<CompositeAd>(adm).toModel()
        } catch (e: Exception) {
            return Result.Failure(CompositeAdError.ParsingError)
        }
        // Creatives of unsupported types were dropped by toModel; none left means nothing to show.
        if (model.creatives.isEmpty()) {
            return Result.Failure(CompositeAdError.NoCreativeError)
        }
        return Result.Success(model)
    }
}
