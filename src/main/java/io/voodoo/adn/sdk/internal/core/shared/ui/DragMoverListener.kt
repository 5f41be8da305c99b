/*
 * Lets a view be dragged by long press inside this ViewGroup and snaps it on drop to the left or
 * right edge, at its own margins. The shared position variable carries the drop result to
 * DRAG_ENDED, where it is applied and reported.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.ClipData
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.view.MarginLayoutParamsCompat
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.xenoss.internal.ui.updatePosition

internal fun ViewGroup.setDragMoverListener(
    dragView: View,
    onDragComplete: (XYCoordinate) -> Unit,
) {
    var position: XYCoordinate? = null
    dragView.setOnLongClickListener {
        runCatching {
            val shadowBuilder = View.DragShadowBuilder(it)
            it.startDragAndDrop(ClipData.newPlainText("", ""), shadowBuilder, it, 0)
            // The original view is hidden while its shadow moves; DRAG_ENDED or a failure in the
            // drag listener makes it visible again.
            it.visibility = View.INVISIBLE
        }
        return@setOnLongClickListener true
    }
    setOnDragListener { _, event ->
        runCatching {
            when (event.action) {
                DragEvent.ACTION_DROP -> {
                    val bounds: Float = dragView.layoutParams.takeIf { it is MarginLayoutParams }?.let {
                        MarginLayoutParamsCompat.getMarginStart(it as MarginLayoutParams).toFloat()
                    } ?: 0f
                    val verticalMargin = (dragView.layoutParams as? MarginLayoutParams)?.topMargin?.toFloat() ?: 0f
                    val width = dragView.width
                    val height = dragView.height
                    // Only the side comes from the drop point, and y stays at the top margin. With
                    // parent width 1000, view width 200 and start margin 16, a drop at x 700 gives
                    // x 784, and a drop at x 300 gives 16.
                    position = XYCoordinate(
                        x = if (event.x > this.width / 2) {
                            this.width - width - bounds
                        } else {
                            bounds
                        },
                        y = verticalMargin
                    )
                }

                // DRAG_ENDED also fires on cancelled drags, which then apply the last known
                // position, if any.
                DragEvent.ACTION_DRAG_ENDED -> {
                    dragView.visibility = View.VISIBLE
                    position?.let {
                        dragView.updatePosition(it)
                        onDragComplete(it)
                    }
                }
            }
        }.onFailure { dragView.visibility = View.VISIBLE }

        // Returning true for every event, DRAG_STARTED included, keeps this listener receiving the
        // later DROP and DRAG_ENDED events.
        return@setOnDragListener true
    }
}
