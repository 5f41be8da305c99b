package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService

class TrackerRepositoryImpl(
  private val remoteApiService: RemoteApiService,
  private val localDataService: LocalDataService
) : TrackerRepository {

	/**
	 * Sends all events in one call. The device fields are null unless privacy info allows device
	 * info.
	 */
	override suspend fun sendEvent(events: List<TrackingEvent>): CallResult<Unit> {
		val canSendDeviceInfo = localDataService.getPrivacyInfo().canSendDeviceInfo()
		val deviceInfo =
			if (canSendDeviceInfo) localDataService.getDeviceInfo() else null
		val mediationInfo = localDataService.getMediationInfo()
		val appInfo = localDataService.getAppInfo()
		return remoteApiService.sendTrackingEvents(
			body = events.map {
				TrackingEventBody(
					id = it.id,
					dateTime = it.creationDate,
					eventName = it.name.value,
					schema = SCHEMA,
					packageName = appInfo.appBundleId,
					appVersion = appInfo.appVersion,
					sdkVersion = "2.5.15",
					mediationType = mediationInfo.mediationType.value,
					osVersion = deviceInfo?.osVersion,
					deviceType = deviceInfo?.model,
					connectivity = if (canSendDeviceInfo) {
						it.connectivity
					} else {
						null
					},
					manufacturer = deviceInfo?.manufacturer,
					language = deviceInfo?.locale()
				).also { body ->
					body.extractEventDataFromEvent(it)
				}
			}
		)
	}

	companion object {
		private const val SCHEMA = "v0.1"
	}
}
