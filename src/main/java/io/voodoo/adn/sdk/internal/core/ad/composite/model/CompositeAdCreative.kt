package io.voodoo.adn.sdk.internal.core.ad.composite.model

import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdCreativeModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdType
import kotlinx.serialization.Serializable

/**
 * Decoded creative whose type is held as raw text. Only toModel checks it against CompositeAdType,
 * so unknown types pass deserialization and are dropped when mapped.
 */
@Serializable
internal class CompositeAdCreative(
    val type: String,
    val content: String,
    val clickthrough: String,
    val clicktrackers: List<String>
) {

    /**
     * Maps a [CompositeAdCreative] to a [CompositeAdCreativeModel]
     * or null if the type is not supported
     */
    fun toModel() = CompositeAdType.from(type)?.let { type ->
        CompositeAdCreativeModel(type, content, clickthrough, clicktrackers)
    }
}
