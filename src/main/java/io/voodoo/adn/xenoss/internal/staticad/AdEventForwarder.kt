/*
 * Wraps a plain event callback as a suspend function so it can be passed to Flow.onEach.
 */
package io.voodoo.adn.xenoss.internal.staticad

internal class AdEventForwarder(private val onAdEvent: (StaticAdEvent) -> Unit) :
    suspend (StaticAdEvent) -> Unit {
    override suspend fun invoke(event: StaticAdEvent) {
        onAdEvent(event)
    }
}
