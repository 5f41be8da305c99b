@file:JvmName("DataUtils")

package io.voodoo.adn.sdk.internal.data.utils

import android.content.Context
import android.util.Base64
import io.voodoo.adn.xenoss.internal.utils.WebBrowserUserAgentService
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The JSON text, UTF-8, as Base64 without line breaks.
 */
internal fun JSONObject.toBase64(): String =
    Base64.encodeToString(toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

/**
 * The current time in UTC, ISO 8601 with milliseconds, e.g. 2024-05-01T10:00:00.000Z.
 */
internal fun utcNow(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())

internal fun randomUUID(): String = UUID.randomUUID().toString()

/**
 * The web view's default user agent, or the fixed one when no web view can be made.
 */
internal fun Context.userAgentString(): String = WebBrowserUserAgentService(applicationContext)()
