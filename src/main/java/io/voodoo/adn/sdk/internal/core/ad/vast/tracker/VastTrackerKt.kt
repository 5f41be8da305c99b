package io.voodoo.adn.sdk.internal.core.ad.vast.tracker

import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

internal fun VastTracker(): VastTracker = VastTrackerImpl(httpClientInstance())

/**
 * Eight random digits for the [CACHEBUSTING] macro.
 */
internal fun createCacheBustingString(): String = Random.nextInt(10_000_000, 100_000_000).toString()

/**
 * Replaces the VAST macros of a tracking URL: [ERRORCODE], [CONTENTPLAYHEAD] (HH:MM:SS.mmm),
 * [ASSETURI] (URL-encoded), [CACHEBUSTING] and [TIMESTAMP]; a macro without a value is left as it is.
 */
internal fun substituteMacroses(
    url: String,
    errorCode: Int?,
    contentPlayHead: Int?,
    assetUri: String?,
    cacheBusting: String,
): String {
    var result = url
        .replace("[CACHEBUSTING]", cacheBusting)
        .replace("[TIMESTAMP]", encode(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())))
    if (errorCode != null) result = result.replace("[ERRORCODE]", errorCode.toString())
    if (contentPlayHead != null) result = result.replace("[CONTENTPLAYHEAD]", encode(playHead(contentPlayHead)))
    if (assetUri != null) result = result.replace("[ASSETURI]", encode(assetUri))
    return result
}

private fun playHead(millis: Int): String = String.format(
    Locale.US, "%02d:%02d:%02d.%03d",
    millis / 3_600_000, millis / 60_000 % 60, millis / 1000 % 60, millis % 1000
)

private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")
