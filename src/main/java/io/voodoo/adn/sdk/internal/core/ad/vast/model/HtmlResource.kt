/*
 * Wraps the content of one HTML resource as a plain string.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class HtmlResource(val resource: String)
