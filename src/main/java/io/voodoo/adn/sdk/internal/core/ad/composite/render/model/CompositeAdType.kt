package io.voodoo.adn.sdk.internal.core.ad.composite.render.model

import kotlin.text.Regex
import kotlin.text.RegexOption

internal enum class CompositeAdType {
    HTML,
    IMAGE,
    VIDEO;

    companion object {

        private val HTML_REGEX = Regex("html", RegexOption.IGNORE_CASE)
        private val IMAGE_REGEX = Regex("image", RegexOption.IGNORE_CASE)
        private val VIDEO_REGEX = Regex("video", RegexOption.IGNORE_CASE)

        /**
         * Video is tested first, so a type such as "video/html" gives VIDEO; "text/html" gives
         * HTML; a string with none of the words gives null.
         */
        fun from(type: String) = when {
            VIDEO_REGEX.containsMatchIn(type) -> VIDEO
            HTML_REGEX.containsMatchIn(type) -> HTML
            IMAGE_REGEX.containsMatchIn(type) -> IMAGE
            else -> null
        }
    }
}
