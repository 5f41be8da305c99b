package io.voodoo.adn.sdk.internal.core.ad.nativead.tracker

internal interface NativeAdTracker {

    /**
     * track the list of [urls] and
     * return true if this list is neither null nor empty, false otherwise
     */
    fun track(urls: List<String>?): Boolean
}
