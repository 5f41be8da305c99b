package io.voodoo.adn.sdk.internal.data.model

import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import kotlinx.serialization.Serializable

/**
 * Property names are snake_case because kotlinx.serialization uses them as the JSON keys; renaming
 * one changes the serialized field. The ad-specific vars are declared in the body, so they
 * serialize only if the format includes default values or they were set to non-null.
 */
@Serializable
internal data class TrackingEventBody(
    /** 
     * MANDATORY PARAMS COMMON TO ALL REQUESTS 
     * These parameters are required for every tracking event.
     */
    val id: String,              // Unique identifier for the event
    val created_at: String,      // When the event was created
    val name: String,            // Name/type of the tracking event
    val schema_id: String,       // Schema identifier for the tracking data structure
    val bundle_id: String,       // App's bundle identifier
    val app_version: String,     // App version string
    val sdk_version: String,     // SDK version string
    val mediation: String,       // Mediation platform used
    val os_version: String?,     // Android OS version
    val device_model: String?,   // Device model
    val device_manufacturer: String?, // Device manufacturer
    val connectivity: String?,   // Network connectivity type
    val locale: String?,         // Device locale
    val platform: String = "android", // Platform identifier (defaults to "android")
) {

    /**
     *  OPTIONAL PARAMS SPECIFIC TO AD EVENTS
     * These parameters are only present for ad-related events.
     * When null, these fields are left at their default value.
     */

    // Common ad parameters (present in all ad events)
    var format: String? = null   // Ad format type
    var bid_id: String? = null   // Bid identifier for tracking
    var bid_token: String? = null // Bid token
    var bpeextra: String? = null // Extra parameters

    // Error parameters (present only in error events)
    var error_type: String? = null  // Type of error (e.g., "load_error", "show_asset_error")
    var error_desc: String? = null  // Error description

    // Timing parameters (present in various ad events)
    var loading_time: Long? = null  // Time taken to load the ad
    var time_since_show: Long? = null // Time elapsed since ad was shown

    // Behavior parameters (present in specific ad events)
    var is_skipped: Int? = null     // 1 if ad was skipped, 0 if not skipped
    var asset_type: String? = null  // Type of clicked asset

    // Click coordinate parameters (present only in ad_click events)
    var click_x: Int? = null       // X coordinate where the ad was clicked
    var click_y: Int? = null       // Y coordinate where the ad was clicked
    var layout_w: Int? = null      // Width of the ad layout
    var layout_h: Int? = null      // Height of the ad layout
    var close_x: Int? = null       // X coordinate of close button
    var close_y: Int? = null       // Y coordinate of close button
    var close_size: Int? = null    // Size of close button

    /**
     * Populates this TrackingEventBody with ad-specific data extracted from the TrackingEvent.
     *
     * @param event The TrackingEvent instance containing the ad event data.
     */
    fun extractEventDataFromEvent(event: TrackingEvent) {
        // Set common ad parameters
        format = event.adPlacement.value
        // These four fields are set for every event, even those matched by the else branch, so
        // non-ad events still get them.
        bid_id = event.bidId
        bid_token = event.bidToken
        bpeextra = event.bpeextra

        // Extract event-specific data based on event type
        when (event) {
            is TrackingEvent.AdClick -> {
                asset_type = event.assetType.value
                time_since_show = event.timeSinceShown
                // A click may carry no coordinate; every click and close field then stays null
                // instead of defaulting to zero.
                val clickCoordinate = event.clickCoordinate
                click_x = clickCoordinate?.clickX()
                click_y = clickCoordinate?.clickY()
                layout_w = clickCoordinate?.layoutWidth
                layout_h = clickCoordinate?.layoutHeight

                close_x = clickCoordinate?.closeX()
                close_y = clickCoordinate?.closeY()
                close_size = clickCoordinate?.closeSize
            }
            is TrackingEvent.AdLoadError -> {
                // Load and show failures share error_type and error_desc, and this fixed string is
                // the only thing that tells them apart.
                error_type = "load_error"
                error_desc = event.error
                loading_time = event.loadingTime
            }
            is TrackingEvent.AdLoaded -> {
                // Only the matching branch writes its fields; calling this twice on one body with
                // different events keeps fields set by the earlier call.
                loading_time = event.loadingTime
            }
            is TrackingEvent.AdShowError -> {
                error_type = "show_asset_error"
                error_desc = event.error
                time_since_show = event.timeSinceShown
            }
            is TrackingEvent.AdTransition -> {
                time_since_show = event.timeSinceShown
                // The flag is sent as 1 or 0 rather than a boolean, so receivers of the body can
                // rely on an integer.
                is_skipped = if(event.isSkipped) 1 else 0
            }
            is TrackingEvent.AdClose -> {
                time_since_show = event.timeSinceShown
            }
            else -> { /* No additional fields to extract for other events */ }
        }
    }
}
