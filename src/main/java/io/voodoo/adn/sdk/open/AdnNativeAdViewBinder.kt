/*
 * Collects the host app's views for a native ad to bind into. A Builder takes the required root
 * layout, and optional setters fill each asset slot. Build then hands the current slot values to
 * the private constructor, so instances only come from the Builder.
 */
package io.voodoo.adn.sdk.open

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/**
 * Every view except layout may be null when the host has no matching slot.
 */
class AdnNativeAdViewBinder private constructor(
    val layout: ViewGroup,
    val iconImageView: ImageView?,
    val titleTextView: TextView?,
    val bodyTextView: TextView?,
    val starRatingViewGroup: View?,
    val advertiserTextView: TextView?,
    val mediaContentViewGroup: ViewGroup?,
    val optionsViewGroup: ViewGroup?,
    val callToActionButton: Button?,
    val additionalViews: Map<Int, View>,
) {

    class Builder(private val layout: ViewGroup) {
        private var iconImageView: ImageView? = null
        private var titleTextView: TextView? = null
        private var bodyTextView: TextView? = null
        private var starRatingViewGroup: View? = null
        private var advertiserTextView: TextView? = null
        private var mediaContentViewGroup: ViewGroup? = null
        private var optionsViewGroup: ViewGroup? = null
        private var callToActionButton: Button? = null
        /**
         * Extra views keyed by a caller-chosen id, beyond the fixed slots.
         */
        private var additionalViews: MutableMap<Int, View> = mutableMapOf()

        /**
         * Each setter returns the builder for chaining and accepts null, which clears a slot set
         * earlier.
         */
        fun setIconImageView(view: ImageView?) = apply { iconImageView = view }

        fun setTitleTextView(view: TextView?) = apply { titleTextView = view }

        fun setBodyTextView(view: TextView?) = apply { bodyTextView = view }

        fun setStarRatingViewGroup(view: View?) = apply { starRatingViewGroup = view }

        fun setAdvertiserTextView(view: TextView?) = apply { advertiserTextView = view }

        fun setMediaContentViewGroup(view: ViewGroup?) = apply { mediaContentViewGroup = view }

        fun setOptionsViewGroup(view: ViewGroup?) = apply { optionsViewGroup = view }

        fun setCallToActionButton(view: Button?) = apply { callToActionButton = view }

        /**
         * Adding a second view with the same id replaces the first one.
         */
        fun addAdditionalView(id: Int, view: View) = apply { additionalViews[id] = view }

        /**
         * Slots never set stay null, and additionalViews is empty if none were added.
         */
        fun build() = AdnNativeAdViewBinder(
            layout = layout,
            iconImageView = iconImageView,
            titleTextView = titleTextView,
            bodyTextView = bodyTextView,
            starRatingViewGroup = starRatingViewGroup,
            advertiserTextView = advertiserTextView,
            mediaContentViewGroup = mediaContentViewGroup,
            optionsViewGroup = optionsViewGroup,
            callToActionButton = callToActionButton,
            additionalViews = additionalViews
        )

    }

}
