/*
 * Wraps the content of one iframe resource as a plain string.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.model

internal class IFrameResource(val resource: String)
