package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.internal.core.shared.model.ViewClickRatio

/**
 * Share of a button's size that takes clicks, keyed by its wire code; the second value applies once
 * the ad has been clicked.
 */
internal enum class AdButtonClickRatio(val key: String, val value: ViewClickRatio) {
    PERCENT_100("0", ViewClickRatio(1f)),
    PERCENT_75_100("1", ViewClickRatio(0.75f, 1f)),
}
