/*
 * Sends tracking events to the repository from background IO coroutines and holds them back while
 * the network is down. Each trackEvent call launches its own coroutine. When offline, the event
 * joins a shared queue. When online, the queue and the new event go out together as one list.
 * Every queue access is synchronized because these coroutines may run in parallel.
 */
package io.voodoo.adn.sdk.internal.service.analytics

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AnalyticsTracker(
    private val repository: TrackerRepository,
    private val networkService: NetworkStateService
) {
    /**
     * Queued events go out only when a later trackEvent call finds the network available.
     */
    private val eventsQueue = mutableListOf<TrackingEvent>()
    private val trackerJob = Job()
    private val trackerScope = CoroutineScope(Dispatchers.IO + trackerJob)

    /**
     * Tracks an event or stack it to send later
     *
     * @param event the tracking event to send
     */
    fun trackEvent(event: TrackingEvent) {
        trackerScope.launch {
            if (event.name == TrackingEventName.AD_ERROR) {
                event.connectivity = networkService.currentConnectionType()
            }

            if (!networkService.isNetworkAvailable()) {
                synchronized(eventsQueue) {
                    eventsQueue.add(event)
                }
            } else {
                val eventsList = arrayListOf<TrackingEvent>()

                // Copying and clearing under one lock stops two parallel sends from both taking
                // the same queued events.
                synchronized(eventsQueue) {
                    eventsList.addAll(eventsQueue)
                    eventsList.add(event)
                    eventsQueue.clear()
                }

                val result = repository.sendEvent(eventsList)

                // A failed send puts the whole batch back in the queue, so two queued events plus
                // a new one are requeued as three.
                if (result is CallResult.Error) {
                    synchronized(eventsQueue) {
                        eventsQueue.addAll(eventsList)
                    }
                }

                eventsList.clear()
            }
        }
    }

}
