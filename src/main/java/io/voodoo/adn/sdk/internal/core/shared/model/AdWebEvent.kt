/*
 * Turns a URI raised by ad web content into a typed event. AdWebEventType.from gives the category,
 * the host names the command, and query parameters supply the arguments. MRAID and custom URIs go
 * through one host-keyed command table, where each factory catches parse failures and yields null
 * for the event or for a single field. An external-redirection URI is wrapped whole as an Open.
 * Each event carries its category and command string alongside its subclass.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.net.Uri
import android.text.TextUtils
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidOrientation

sealed class AdWebEvent(
    val type: AdWebEventType,
    val command: String,
) {

    data object Transition : AdWebEvent(AdWebEventType.CUSTOM, TRANSITION)

    data object Privacy : AdWebEvent(AdWebEventType.CUSTOM, PRIVACY)

    data class Expand(val uri: Uri?) : AdWebEvent(AdWebEventType.MRAID, EXPAND)

    data class Resize(
        val widthDp: Int,
        val heightDp: Int,
        val offsetX: Int,
        val offsetY: Int,
        val allowOffscreen: Boolean,
    ) : AdWebEvent(AdWebEventType.MRAID, RESIZE)

    data class SetOrientationProperties(
        val allowOrientationChange: Boolean,
        val forceOrientation: MraidOrientation,
    ) : AdWebEvent(AdWebEventType.MRAID, SET_ORIENTATION_PROPERTIES)

    data class PlayVideo(val uri: Uri) : AdWebEvent(AdWebEventType.MRAID, PLAY_VIDEO)

    data class Close(val eventType: AdWebEventType) : AdWebEvent(eventType, CLOSE)

    data class Open(
        val eventType: AdWebEventType,
        val assetType: AssetType?,
        val uri: Uri?,
    ) : AdWebEvent(eventType, OPEN)

    companion object {
        private const val TRANSITION = "transition"
        private const val PRIVACY = "privacy"
        private const val EXPAND = "expand"
        private const val RESIZE = "resize"
        private const val SET_ORIENTATION_PROPERTIES = "setOrientationProperties"
        private const val PLAY_VIDEO = "playVideo"
        private const val CLOSE = "close"
        private const val OPEN = "open"

        /**
         * Returns null when no event type matches or the host matches no command; MRAID and custom
         * share the table, so a custom-typed close yields Close(CUSTOM).
         */
        fun from(uri: Uri): AdWebEvent? {
            val eventType = AdWebEventType.from(uri) ?: return null
            return when (eventType) {
                AdWebEventType.MRAID,
                AdWebEventType.CUSTOM,
                -> {
                    // Repeated keys are merged comma-separated, e.g. width=1&width=2 becomes
                    // "1,2", which then fails integer parsing.
                    val params = uri.getQueryParams()
                    val command = uri.host
                    when (command) {
                        TRANSITION -> Transition
                        PRIVACY -> Privacy
                        EXPAND -> params.tryCreateExpand()
                        RESIZE -> params.tryCreateResize()
                        SET_ORIENTATION_PROPERTIES -> params.tryCreateSetOrientationProperties()
                        PLAY_VIDEO -> params.tryCreatePlayVideo()
                        CLOSE -> Close(eventType)
                        OPEN -> params.tryCreateOpen(eventType)
                        else -> null
                    }
                }

                // The whole URI becomes the target, with no query parsing and an unknown creative
                // asset type.
                AdWebEventType.EXTERNAL_REDIRECTION -> {
                    Open(
                        eventType = eventType,
                        uri = uri,
                        assetType = AssetType.AD_CREATIVE_UNKNOWN
                    )
                }
            }
        }

        /**
         * Expand never fails: a missing or unparsable url just gives a null uri.
         */
        private fun Map<String, String>.tryCreateExpand(): Expand =
            Expand(uri = this["url"]?.let { runCatching { Uri.parse(it) }.getOrNull() })

        /**
         * Like Expand, this always returns an Open; url and assetType each fall back to null on
         * their own.
         */
        private fun Map<String, String>.tryCreateOpen(eventType: AdWebEventType): Open =
            Open(
                eventType = eventType,
                uri = runCatching { this["url"]?.let { Uri.parse(it) } }.getOrNull(),
                assetType = runCatching {
                    // Matched against each AssetType's value string; an unrecognised string gives
                    // null.
                    this["assetType"]?.let { typeString ->
                        AssetType.entries.firstOrNull { it.value == typeString }
                    }
                }.getOrNull(),
            )

        /**
         * Reads the "uri" key, not "url" as Expand and Open do; a missing key gives null.
         */
        private fun Map<String, String>.tryCreatePlayVideo(): PlayVideo? {
            val uri = this["uri"] ?: return null
            return runCatching { PlayVideo(Uri.parse(uri)) }.getOrNull()
        }

        /**
         * Any missing, non-decimal or out-of-range number makes the whole event null through
         * runCatching; allowOffscreen is true unless given exactly as "false". E.g. width=320,
         * height=50, offsetX=-10, offsetY=0 gives Resize(320, 50, -10, 0, true), while width=-1
         * gives null.
         */
        private fun Map<String, String>.tryCreateResize(): Resize? {
            return runCatching {
                Resize(
                    widthDp = checkRange(parseSize(this["width"]), 0),
                    heightDp = checkRange(parseSize(this["height"]), 0),
                    offsetX = checkRange(parseSize(this["offsetX"]), -100_000),
                    offsetY = checkRange(parseSize(this["offsetY"]), -100_000),
                    allowOffscreen = parseBoolean(this["allowOffscreen"]) ?: true
                )
            }.getOrNull()
        }

        /**
         * Throws on null or non-numeric text so the caller's runCatching rejects the event.
         */
        private fun parseSize(text: String?): Int {
            if (text == null) {
                throw IllegalArgumentException("Integer parameter is null")
            }
            return text.toInt(10)
        }

        private fun parseBoolean(text: String?): Boolean? {
            return when (text) {
                "true" -> true
                "false" -> false
                else -> null
            }
        }

        /**
         * Bounds are inclusive; max is 100000 for all four fields, while min is 0 for sizes and
         * -100000 for offsets.
         */
        private fun checkRange(value: Int, min: Int, max: Int = 100_000): Int {
            if (value < min || value > max) {
                throw IllegalArgumentException("Integer parameter out of range: $value")
            }
            return value
        }

        /**
         * Both keys are required: the flag must be exactly "true" or "false", and
         * MraidOrientation.from must accept the orientation, else null.
         */
        private fun Map<String, String>.tryCreateSetOrientationProperties(): SetOrientationProperties? {
            val allowOrientationChange = this["allowOrientationChange"]?.toBooleanStrictOrNull() ?: return null
            val forceOrientation = MraidOrientation.from(this["forceOrientation"]) ?: return null
            return SetOrientationProperties(allowOrientationChange, forceOrientation)
        }

        private fun Uri.getQueryParams(): Map<String, String> {
            return queryParameterNames.associateWith { key ->
                TextUtils.join(",", getQueryParameters(key))
            }
        }
    }
}
