package io.voodoo.adn.sdk.internal.data.api

import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult

/**
 * Transport for sending tracking events to the remote tracker.
 */
internal interface RemoteApiService {

    /**
     * Post [eventsBody] to tracker API
     * @return a [CallResult] object containing [Unit] if the post was a success otherwise
     * an error [CallResult] will be returned
     */
    suspend fun sendTrackingEvents(
        eventsBody: List<TrackingEventBody>
    ): CallResult<Unit>
}
