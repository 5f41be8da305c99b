package io.voodoo.adn.xenoss.internal.vast

import io.voodoo.adn.xenoss.internal.vast.model.Ad

/**
 * Orders ads by their sequence value.
 */
class VastAdLoaderImplTryLoadRenderAdInlinedSortedByClosure<T> : Comparator<T> {
    /**
     * compareValues puts a null sequence before any non-null one; the cast throws if an element is
     * not an Ad.
     */
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Ad).sequence, (o2 as Ad).sequence)
}
