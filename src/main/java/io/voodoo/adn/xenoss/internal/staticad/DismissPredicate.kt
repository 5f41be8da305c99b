/*
 * A suspend predicate that is true only for the Dismiss event. It is used to end event collection.
 */
package io.voodoo.adn.xenoss.internal.staticad

internal class DismissPredicate : suspend (StaticAdEvent) -> Boolean {
    override suspend fun invoke(event: StaticAdEvent) =
        with(StaticAdActivity) { event.isDismiss() }
}
