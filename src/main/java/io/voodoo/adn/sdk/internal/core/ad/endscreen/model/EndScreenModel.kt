/*
 * Holds the promoted app, optional click-through URL and tracker URLs for one end screen.
 */
package io.voodoo.adn.sdk.internal.core.ad.endscreen.model

import io.voodoo.adn.sdk.internal.domain.model.PromotedAppInfo

internal data class EndScreenModel(
    val promotedApp: PromotedAppInfo,
    val clickThroughUrl: String?,
    val clickTrackers: List<String>
)
