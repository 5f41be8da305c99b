/*
 * Carries the content, click target and tracking URLs of a web-stream ad.
 */
package io.voodoo.adn.sdk.internal.core.ad.webstream.render

class WebStreamAdModel(
    val impressionTracking: List<String>,
    val content: String,
    val clickThroughUrl: String,
    val clickTrackers: List<String>,
)
