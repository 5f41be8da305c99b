/*
 * Implements the MRAID bridge by building JavaScript calls to the page's mraid object and running
 * them in the attached AdWebView. Each send method turns its arguments into a call string, quoting
 * text as JSON, and load and event pass straight to the view. attachView has to come before
 * anything else: until then, and again after destroy, sends do nothing, load fails and event
 * returns null.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.graphics.Rect
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidPlacementType
import io.voodoo.adn.sdk.internal.core.ad.mraid.model.MraidViewState
import io.voodoo.adn.sdk.internal.core.shared.model.AdWebEvent
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.ui.AdWebView
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

internal class MraidBridgeImpl : MraidBridge {

    /**
     * Null before attachView and after destroy; every method checks it, so calls made then are
     * dropped rather than failing.
     */
    private var webView: AdWebView? = null

    override fun attachView(view: AdWebView) {
        webView = view
    }

    /**
     * Without a view this returns the "NoWebView" failure at once instead of suspending.
     */
    override suspend fun load(content: String, hasCustomLoadComplete: Boolean): Result<Unit, String> =
        webView?.load(content, hasCustomLoadComplete) ?: Result.Failure("NoWebView")

    override fun event(): Flow<AdWebEvent>? = webView?.adWebEvent()

    override fun sendMraidSupports(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, inlineVideo: Boolean) =
        send("_setSupports({sms:$sms,tel:$tel,calendar:$calendar,storePicture:$storePicture,inlineVideo:$inlineVideo})")

    override fun sendMraidPlacementType(placementType: MraidPlacementType) =
        send("_setPlacementType(${placementType.value.quoted()})")

    override fun sendMraidIsViewable(isViewable: Boolean) = send("_setViewable($isViewable)")

    override fun sendMraidScreenMetrics(metrics: MraidScreenMetrics) {
        send("_setScreenSize(${metrics.screenWidth},${metrics.screenHeight})")
        // The maximum size is reported as the whole screen.
        send("_setMaxSize(${metrics.screenWidth},${metrics.screenHeight})")
        // Positions are sent only once a layout has set them, as x,y,width,height:
        // Rect(10,20,110,70) is sent as "10,20,100,50".
        metrics.currentPosition?.let { send("_setCurrentPosition(${it.args()})") }
        metrics.defaultPosition?.let { send("_setDefaultPosition(${it.args()})") }
    }

    override fun sendMraidViewState(state: MraidViewState) = send("_setState(${state.value.quoted()})")

    override fun sendMraidReady() = send("_fireReady()")

    override fun sendMraidError(command: String, msg: String) =
        send("_fireError(${msg.quoted()},${command.quoted()})")

    override fun sendMraidNativeCommandComplete(command: String) =
        send("_nativeCallComplete(${command.quoted()})")

    override fun destroy() {
        webView = null
    }

    private fun send(call: String) {
        // The "window.mraid &&" guard makes the call do nothing on a page where mraid is not
        // defined yet.
        webView?.sendJs("window.mraid && mraid.$call")
    }

    private fun Rect.args() = "$left,$top,${width()},${height()}"

    /**
     * JSONObject.quote adds the double quotes and escapes quotes, backslashes and control
     * characters, so any text becomes a valid JavaScript string literal.
     */
    private fun String.quoted(): String = JSONObject.quote(this)
}
