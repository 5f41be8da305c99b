/*
 * Lists the events an MRAID ad controller emits. ClickThrough may carry an asset type, which
 * defaults to null, and the other events carry no data.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.render

import io.voodoo.adn.sdk.internal.core.shared.model.AssetType

internal sealed class MraidAdControllerEvent {
    data object Impression : MraidAdControllerEvent()
    data class ClickThrough(val assetType: AssetType? = null) : MraidAdControllerEvent()
    data object Dismiss : MraidAdControllerEvent()
    data object AdTransition : MraidAdControllerEvent()
    data object ClickPrivacy : MraidAdControllerEvent()
}
