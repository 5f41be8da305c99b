package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize

import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

/**
 * Truncates toward zero, so 1 with density 2.625 gives 2 pixels.
 */
internal val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Returns null instead of throwing when the string is not a colour Color.parseColor accepts.
 */
internal fun String.color(): Int? = try {
    Color.parseColor(this)
} catch (e: Exception) {
    null
}

internal fun ConstraintLayout.alignChild(child: GenericIconButton, render: IconButtonRender) {
    alignChild(
        viewId = child.viewId,
        alignment = render.alignment,
        size = render.size,
        margins = render.margins
    )
}

internal fun ConstraintLayout.alignChild(child: CountdownButton, render: CountdownButtonRender) {
    alignChild(
        viewId = child.viewId,
        alignment = render.alignment,
        size = render.size,
        margins = render.margins
    )
}

internal fun ConstraintLayout.alignChild(child: GenericTextButton, render: TextButtonRender) {
    alignChild(
        viewId = child.viewId,
        alignment = render.alignment,
        size = render.size,
        margins = render.margins
    )
}

/**
 * Works on a clone of the current constraints, so constraints on other children are kept.
 */
internal fun ConstraintLayout.alignChild(
    viewId: Int,
    alignment: ViewAlignment,
    size: ViewSize,
    margins: ViewMargins? = null
) {
    try {
        val set = ConstraintSet().apply {
            clone(this@alignChild)

            // Clearing vertical/horizontal alignments ...
            when (alignment) {
                ViewAlignment.TOP_START -> {
                    clear(viewId, BOTTOM)
                    clear(viewId, END)
                    connect(viewId, TOP, PARENT_ID, TOP)
                    connect(viewId, START, PARENT_ID, START)
                }

                ViewAlignment.TOP_END -> {
                    clear(viewId, BOTTOM)
                    clear(viewId, START)
                    connect(viewId, TOP, PARENT_ID, TOP)
                    connect(viewId, END, PARENT_ID, END)
                }

                ViewAlignment.BOTTOM_START -> {
                    clear(viewId, TOP)
                    clear(viewId, END)
                    connect(viewId, BOTTOM, PARENT_ID, BOTTOM)
                    connect(viewId, START, PARENT_ID, START)

                }

                ViewAlignment.BOTTOM_END -> {
                    clear(viewId, TOP)
                    clear(viewId, START)
                    connect(viewId, BOTTOM, PARENT_ID, BOTTOM)
                    connect(viewId, END, PARENT_ID, END)
                }
            }

            // Configuring size ...
            constrainHeight(viewId, size.height)
            constrainWidth(viewId, size.width)

            // Configuring margins ...
            if (margins != null) {
                setMargin(viewId, TOP, margins.top)
                setMargin(viewId, BOTTOM, margins.bottom)
                setMargin(viewId, START, margins.start)
                setMargin(viewId, END, margins.end)
            }
        }
        // Nothing changes until applyTo runs; any failure leaves the layout untouched and is
        // swallowed.
        set.applyTo(this)
    } catch (e: Throwable) {
    }
}

/**
 * The same ratio scales both axes, so 0.5 makes the child half the parent's height and half its
 * width.
 */
internal fun ConstraintLayout.resizeChild(child: View, sizeRatio: Float) {
    try {
        // The child needs a view id for the percent constraints to reach it.
        val childId = child.id

        val set = ConstraintSet().apply {
            clone(this@resizeChild)
            constrainPercentHeight(childId, sizeRatio)
            constrainPercentWidth(childId, sizeRatio)
        }
        set.applyTo(this)
    } catch (e: Throwable) {
    }
}

/**
 * Returns null when the view has no ViewGroup parent, and Unit after removal or after a failure.
 */
internal fun View.detachFromParent(): Unit? =
    try {
        (parent as? ViewGroup)?.removeView(this)
    } catch (_: Throwable) {
        Unit
    }
