package io.voodoo.adn.sdk.internal.core.ad.mraid.helpers

import android.content.Context
import android.graphics.Rect

/**
 * Screen size and the ad view's current and default rects, in dp as MRAID wants them. The default
 * rect is the first one the view was laid out at; both are null until the first layout.
 */
internal class MraidScreenMetrics(context: Context) {

    private val density = context.resources.displayMetrics.density

    val screenWidth: Int = context.resources.displayMetrics.widthPixels.toDp()
    val screenHeight: Int = context.resources.displayMetrics.heightPixels.toDp()

    var currentPosition: Rect? = null
        private set
    var defaultPosition: Rect? = null
        private set

    fun updateRects(left: Int, top: Int, right: Int, bottom: Int) {
        val rect = Rect(left.toDp(), top.toDp(), right.toDp(), bottom.toDp())
        currentPosition = rect
        if (defaultPosition == null) defaultPosition = rect
    }

    private fun Int.toDp(): Int = (this / density).toInt()
}
