/*
 * Records where the latest single tap ended, so that a click handler can read the coordinates
 * afterwards. The value is null until the first tap and is overwritten by each later one.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.view.GestureDetector
import android.view.MotionEvent
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import kotlinx.coroutines.flow.MutableStateFlow

class CoordinateClickGestureListener : GestureDetector.SimpleOnGestureListener() {

    private val _events = MutableStateFlow<XYCoordinate?>(null)

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        _events.value = XYCoordinate(e.x, e.y)
        // Returning false leaves the tap unconsumed.
        return false
    }

    fun value(): XYCoordinate? {
        return _events.value
    }
}
