package io.voodoo.adn.sdk.internal.core.ad.webstream.helpers

import io.voodoo.adn.sdk.internal.core.ad.webstream.render.WebStreamAdModel
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.services.jsonParserInstance
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Turns the web stream ad markup into its model. The markup is JSON with the keys of a composite
 * creative: {"imptrackers":[…], "content":"<html…>", "clickthrough":"…", "clicktrackers":[…]}.
 */
internal interface WebStreamAdParser {
    suspend operator fun invoke(adm: String): Result<WebStreamAdModel, String>
}

private val Instance by lazy { WebStreamAdParserImpl() }

internal fun WebStreamAdParser(): WebStreamAdParser = Instance

@Serializable
private class WebStreamAd(
    val imptrackers: List<String> = emptyList(),
    val content: String,
    val clickthrough: String,
    val clicktrackers: List<String> = emptyList(),
)

private class WebStreamAdParserImpl(
    private val parser: Json = jsonParserInstance()
) : WebStreamAdParser {

    override suspend fun invoke(adm: String): Result<WebStreamAdModel, String> = try {
        val ad = parser.decodeFromString<WebStreamAd>(adm)
        Result.Success(WebStreamAdModel(ad.imptrackers, ad.content, ad.clickthrough, ad.clicktrackers))
    } catch (e: Exception) {
        Result.Failure(e.message)
    }
}
