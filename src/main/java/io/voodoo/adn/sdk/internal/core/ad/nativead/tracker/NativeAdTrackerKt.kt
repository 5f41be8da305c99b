package io.voodoo.adn.sdk.internal.core.ad.nativead.tracker

// bind instance only at first call of method NativeAdTracker
private val Instance by lazy { NativeAdTrackerImpl() }

/**
 * Every call returns the same shared tracker, created on first use.
 */
internal fun NativeAdTracker(
): NativeAdTracker = Instance
