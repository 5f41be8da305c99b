package io.voodoo.adn.xenoss.internal.staticad

import kotlinx.coroutines.CoroutineScope

/**
 * Emits one event to the activity's event stream.
 */
internal class StaticAdActivityOnEventClosure(private val event: StaticAdEvent) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        StaticAdActivity.currentStaticAdEvents.emit(event)
    }
}
