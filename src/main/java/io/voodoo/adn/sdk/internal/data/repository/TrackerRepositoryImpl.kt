/*
 * Sends a batch of tracking events to the remote API. Each domain event becomes a
 * TrackingEventBody with app, SDK, schema and mediation fields. Device details and connectivity
 * are filled in only when the privacy info allows it and stay null otherwise.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService

internal class TrackerRepositoryImpl(
  private val remoteApiService: RemoteApiService,
  private val localDataService: LocalDataService
) : TrackerRepository {

	override suspend fun sendEvent(events: List<TrackingEvent>): CallResult<Unit> {
		// The privacy check is read once per call, so every body in the batch follows the same
		// decision.
		val canSendDeviceInfo = localDataService.privacyInfo.canSendDeviceInfo()
		val deviceInfo =
			if (canSendDeviceInfo) localDataService.deviceInfo else null
		val mediationInfo = localDataService.mediationInfo
		val appInfo = localDataService.appInfo
		return remoteApiService.sendTrackingEvents(
			eventsBody = events.map {
				TrackingEventBody(
					id = it.id,
					created_at = it.creationDate,
					name = it.name.value,
					schema_id = SCHEMA,
					bundle_id = appInfo.appBundleId,
					app_version = appInfo.appVersion,
					sdk_version = "2.5.15",
					mediation = mediationInfo.mediationType.value,
					os_version = deviceInfo?.osVersion,
					device_model = deviceInfo?.model,
					connectivity = if (canSendDeviceInfo) {
						// Connectivity is taken from each event rather than from the current
						// network state.
						it.connectivity
					} else {
						null
					},
					device_manufacturer = deviceInfo?.manufacturer,
					locale = deviceInfo?.locale()
				).also { body ->
					body.extractEventDataFromEvent(it)
				}
			}
		)
	}

	companion object {
		/**
		 * Schema id written into every event body.
		 */
		private const val SCHEMA = "v0.1"
	}
}
