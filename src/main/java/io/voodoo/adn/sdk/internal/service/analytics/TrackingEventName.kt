/*
 * Lists the names of the tracking events; the tracker adds connectivity only to AD_ERROR events.
 */
package io.voodoo.adn.sdk.internal.service.analytics

enum class TrackingEventName(val value: String) {
    AD_LOADED("sdk_loaded"),
    AD_SHOWN("sdk_shown"),
    AD_CLICK("sdk_click"),
    AD_TRANSITION("sdk_transition"),
    AD_CLOSE("sdk_close"),
    AD_ERROR("sdk_error")
}
