/*
 * The three media kinds a creative's content can be: video, image or HTML.
 */
package io.voodoo.adn.xenoss.internal.utils

internal enum class CreativeContentType {
    Video,
    Image,
    HTML
}
