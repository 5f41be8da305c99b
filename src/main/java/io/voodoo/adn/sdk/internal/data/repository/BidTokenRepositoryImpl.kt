/*
 * Builds Base64 bid tokens for ad placements. Each call bumps a global counter and a per-placement
 * counter. It then fills a JSON object with those indexes, the UTC time, the SDK and app versions
 * and the test flag. When the privacy info allows it, device, network and advertising details are
 * put first, on top of any extra parameters supplied as a JSON string. Any exception is logged and
 * returned as an error CallResult.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.data.utils.toBase64
import io.voodoo.adn.sdk.internal.data.utils.utcNow
import io.voodoo.adn.sdk.internal.domain.repository.BidTokenRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import io.voodoo.adn.sdk.open.AdnAdPlacement
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

internal class BidTokenRepositoryImpl(
  private val localDataService: LocalDataService,
  private val networkService: NetworkStateService
) : BidTokenRepository {

	// States

	private var tokenIndex = AtomicInteger(0)
	/**
	 * Each placement has its own counter, so token_index counts tokens for one placement while
	 * global_token_index counts all of them.
	 */
	private var interstitialTokenIndex = AtomicInteger(0)
	private var rewardedTokenIndex = AtomicInteger(0)
	private var nativeTokenIndex = AtomicInteger(0)

	/**
	 * After one interstitial token and then one rewarded token, the rewarded token carries
	 * global_token_index 2 and token_index 1.
	 */
	override suspend fun buildBidToken(adPlacement: AdnAdPlacement): CallResult<String> {
		return try {
			// Get Current Indexes
			val newTokenIndex = tokenIndex.incrementAndGet()
			// Counters are incremented before any data is read, so a build that later fails still
			// uses up its indexes.
			val newAdPlacementTokenIndex = when (adPlacement) {
				AdnAdPlacement.INTERSTITIAL -> interstitialTokenIndex.incrementAndGet()
				AdnAdPlacement.REWARDED -> rewardedTokenIndex.incrementAndGet()
				AdnAdPlacement.NATIVE -> nativeTokenIndex.incrementAndGet()
			}
			// Get Data required
			val privacyInfo = localDataService.privacyInfo
			val appInfo = localDataService.appInfo
			val testMode = if (localDataService.isTestMode) 1 else 0

			// Building Bid Token JSONObject
			val json =
				if (privacyInfo.canSendDeviceInfo()) tokenWithDeviceInfo() else JSONObject()

			// These keys are put last, so they replace any same-named entry that came from the
			// extra parameters.
			json.apply {
				put("global_token_index", newTokenIndex)
				put("token_index", newAdPlacementTokenIndex)
				put("utc_date", utcNow())
				put("sdk_version", "2.5.15")
				put("app_version", appInfo.appVersion)
				put("test_mode", testMode)
			}

			CallResult.success(json.toBase64())
		} catch (e: Exception) {
			AdnLogger.e(TAG, e)
			CallResult.error(e)
		}
	}

	@Throws(JSONException::class)
	private suspend fun tokenWithDeviceInfo(): JSONObject {
		// Getting data
		val deviceInfo = localDataService.deviceInfo
		val advertisingInfo = localDataService.advertisingInfo
		// Extra parameters form the base object, so each device key put below replaces an extra
		// entry with the same name.
		return extraParameters().apply {
			put("airplane_mode_enable", deviceInfo.isAirplaneModeEnabled())
			put("connectivity", networkService.currentConnectionType())
			put("battery", deviceInfo.batteryLevel())
			put("battery_saver_enable", deviceInfo.isBatterySaverEnabled())
			put("batt_charge", deviceInfo.isBatteryCharging())
			put("bluetooth", deviceInfo.isBluetoothEnabled())
			put("dark_mode_enable", deviceInfo.isNightModeEnabled())
			put("available_disk_space", deviceInfo.availableDiskSpaceInMB())
			put("total_disk_space", deviceInfo.totalDiskSpaceInMB())
			put("do_not_dist", deviceInfo.doNotDisturbStatus())
			put("headset", deviceInfo.hasHeadset())
			put("sound_enable", deviceInfo.isSoundEnabled())
			put("ppi", deviceInfo.ppi)
			put("orientation", deviceInfo.orientation())
			put("is_walking", deviceInfo.isWalking())
			put("device_model", deviceInfo.model)
			put("device_manufacturer", deviceInfo.manufacturer)
			put("keyboard_lang", JSONArray().apply {
				deviceInfo.keyboardLanguages().forEach { put(it) }
			})

			// Null or empty ids are left out rather than sent as empty strings;
			// advertisingInfo.get() is called again for each of the three fields.
			advertisingInfo.get().advertisingId()?.takeIf { it.isNotEmpty() }?.let { put(
				"gaid",
				it
			) }
			advertisingInfo.get().appSetId()?.takeIf { it.isNotEmpty() }?.let { put("appset_id", it) }
			// Limit-ad-tracking is always sent, as 1 or 0.
			put("limit_ad_tracking", if (advertisingInfo.get().isLimitAdTracking()) 1 else 0)
		}
	}

	/**
	 * A null or malformed extra-parameters string gives an empty object, so bad extra config never
	 * fails token building.
	 */
	private fun extraParameters(): JSONObject {
		return try {
			localDataService.extraParameters.bidTokenJsonParams?.let {
				JSONObject(it)
			} ?: JSONObject()
		} catch (e: Exception) {
			JSONObject()
		}
	}

	companion object {
		const val TAG = "BidTokenRepository"
	}
}
