/*
 * Fixed string tags for the ad's skip, close, click-zone and end-screen close views, and for its
 * image, video and HTML creative views.
 */
package io.voodoo.adn.sdk.internal.core.shared.constants

object AdViewTags {
    const val SKIP_BUTTON_TAG = "AdSkip"
    const val CLOSE_BUTTON_TAG = "AdClose"
    const val CLICK_ZONE_TAG = "clickZone"
    const val END_SCREEN_CLOSE_BUTTON_TAG = "EndScreenClose"
    const val CREATIVE_IMAGE_TAG = "AdImageCreative"
    const val CREATIVE_VIDEO_TAG = "AdVideoCreative"
    const val CREATIVE_HTML_TAG = "AdHtmlCreative"
}
