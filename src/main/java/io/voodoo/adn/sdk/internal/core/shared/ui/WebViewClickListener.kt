/*
 * Forwards single tap-up gestures to the supplied callback.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.view.GestureDetector
import android.view.MotionEvent

internal class WebViewClickListener(val onClick: () -> Boolean) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(event: MotionEvent): Boolean {
        // The callback's result is what the gesture detector reports for this touch.
        return onClick()
    }
}
