/*
 * Orders elements by ascending VastAd sequence using compareValues, after casting each element to
 * VastAd.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastAd

internal class VastAdLoaderImplTryLoadRenderAdInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        return compareValues((first as VastAd).sequence, (second as VastAd).sequence)
    }
}
