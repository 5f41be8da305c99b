/*
 * Hands every caller the same parser, created lazily on first call.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.helpers

internal fun NativeAdParser(): NativeAdParser = instance

private val instance by lazy { NativeAdParserImpl() }
