/*
 * Exposes one lazily created tracker that every caller shares.
 */
@file:JvmName("WebStreamAdTrackerKt")

package io.voodoo.adn.sdk.internal.core.ad.webstream.tracker

private val instance by lazy { WebStreamAdTrackerImpl() }

internal fun WebStreamAdTracker(): WebStreamAdTracker {
    return instance
}
