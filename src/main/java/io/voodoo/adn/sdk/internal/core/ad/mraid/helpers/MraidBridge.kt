package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidViewState
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebEvent
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.ui.AdWebView
import kotlinx.coroutines.flow.Flow

/**
 * The native side of MRAID: loads the creative into the attached web view, hands on the commands
 * the page sends, and tells the page its state through the functions of the bundled mraid.js.
 */
internal interface MraidBridge : Destroyable {
    fun attachView(view: AdWebView)
    suspend fun load(content: String, hasCustomLoadComplete: Boolean): Result<Unit, String>
    fun event(): Flow<AdWebEvent>?
    fun sendMraidSupports(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, inlineVideo: Boolean)
    fun sendMraidPlacementType(placementType: MraidPlacementType)
    fun sendMraidIsViewable(isViewable: Boolean)
    fun sendMraidScreenMetrics(metrics: MraidScreenMetrics)
    fun sendMraidViewState(state: MraidViewState)
    fun sendMraidReady()
    fun sendMraidError(command: String, msg: String)
    fun sendMraidNativeCommandComplete(command: String)
}
