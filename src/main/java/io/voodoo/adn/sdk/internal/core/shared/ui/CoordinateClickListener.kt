/*
 * Gives a view a click callback that also receives the last tap position. A touch listener feeds
 * every touch event to a gesture detector that stores tap coordinates. The click listener then
 * passes the stored value, which is null if no tap was seen.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate

@SuppressLint("ClickableViewAccessibility")
fun View.setCoordinateClickListener(onClick: (XYCoordinate?) -> Unit) {
    val listener = CoordinateClickGestureListener()
    val detector = GestureDetector(context, listener)

    setOnTouchListener { _, event ->
        detector.onTouchEvent(event)
    }
    setOnClickListener {
        onClick(listener.value())
    }
}
