/*
 * Builds a fallback bid token that reports an error instead of carrying device data. The token is
 * a JSON object with the SDK version and the error text, Base64-encoded through toBase64. If even
 * that throws, a fixed pre-encoded token is returned, so callers always get a string.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.utils.toBase64
import org.json.JSONObject

private const val SDK_VERSION = "sdk_version"
private const val APP_VERSION = "app_version"
private const val GLOBAL_TOKEN_INDEX = "global_token_index"
private const val TOKEN_INDEX = "token_index"
private const val AIRPLANE_MODE_ENABLE = "airplane_mode_enable"
private const val BATTERY = "battery"
private const val BATTERY_SAVER_ENABLE = "battery_saver_enable"
private const val BATT_CHARGE = "batt_charge"
private const val BLUETOOTH = "bluetooth"
private const val DARK_MODE_ENABLE = "dark_mode_enable"
private const val AVAILABLE_DISK_SPACE = "available_disk_space"
private const val TOTAL_DISK_SPACE = "total_disk_space"
private const val DO_NOT_DIST = "do_not_dist"
private const val HEADSET = "headset"
private const val SOUND_ENABLE = "sound_enable"
private const val PPI = "ppi"
private const val ORIENTATION = "orientation"
private const val IS_WALKING = "is_walking"
private const val DEVICE_MODEL = "device_model"
private const val DEVICE_MANUFACTURER = "device_manufacturer"
private const val KEYBOARD_LANG = "keyboard_lang"
private const val GAID = "gaid"
private const val APPSET_ID = "appset_id"
private const val LIMIT_AD_TRACKING = "limit_ad_tracking"
private const val TOKEN_ERROR = "token_error"
private const val TEST_MODE = "test_mode"
private const val UTC_DATE = "utc_date"
private const val CONNECTIVITY = "connectivity"

/**
 * Ready-made Base64 token for when the error object itself can't be built; returning it needs no
 * JSON work, so this path can't fail.
 */
private const val UNKNOWN_ERROR_BASE_64 =
	"eyJ0b2tlbl9lcnJvciI6ICJ1bmtub3duIGVycm9yIn0="

/**
 * For example, buildBidTokenError("timeout") returns the Base64 form of an object whose
 * sdk_version is the literal below and whose token_error is "timeout".
 */
fun buildBidTokenError(error: String): String {
	return try {
		val jsonObject = JSONObject().apply {
			// Same version literal that the full bid token and the tracking event bodies send.
			put(SDK_VERSION, "2.5.15")
			put(TOKEN_ERROR, error)
		}
		jsonObject.toBase64()
	} catch (e: Exception) {
		UNKNOWN_ERROR_BASE_64
	}
}
