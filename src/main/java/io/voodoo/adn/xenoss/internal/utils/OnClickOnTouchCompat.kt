/*
 * Turns a touch sequence into a click: a down event arms it, and the next up event fires onClick
 * once.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.view.MotionEvent
import android.view.View

internal class OnClickOnTouchCompat(
    private val onClick: () -> Unit
): View.OnTouchListener {

    private var clickStarted = false

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                clickStarted = true
            }

            MotionEvent.ACTION_UP -> {
                if (clickStarted) {
                    clickStarted = false
                    onClick()
                }
            }
        }
        // Returns false, so the touch is not consumed and the view's own touch handling still
        // receives the events.
        return false
    }
}
