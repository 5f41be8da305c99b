package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Converts dp to pixels using the system display density, truncating; at density 2.75, 10.dp is
 * 27.
 */
internal val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts pixels to dp, truncating toward zero; at density 2.75, 10.px is 3.
 */
internal val Int.px: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Represents a [String] in RBG or ARBG format as a color int
 * @return Color integer value, or null if String is not in a format we can use to parse color.
 */
internal fun String.color() = try {
    // Accepts "#RRGGBB", "#AARRGGBB" and the color names Android knows; any other input gives null
    // instead of throwing.
    Color.parseColor(this)
} catch (e: Exception) {
    null
}

internal fun ConstraintLayout.alignChild(child: GenericIconButton, render: IconButtonRender) {
    alignChild(child.viewId, render.alignment, render.margins)
}

internal fun ConstraintLayout.alignChild(child: CountdownButton, render: CountdownButtonRender) {
    alignChild(child.viewId, render.alignment, render.margins)
}

internal fun ConstraintLayout.alignChild(child: GenericTextButton, render: TextButtonRender) {
    alignChild(child.viewId, render.alignment, render.margins)
}

internal fun ConstraintLayout.alignChild(
    viewId: Int,
    alignment: ViewAlignment,
    margins: ViewMargins? = null
) {
    // Cloning the current layout keeps the other children's constraints, which applyTo would
    // otherwise drop.
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    when (alignment) {
        ViewAlignment.TOP_START -> {
            // The opposite edges are cleared first so a child moved from another corner is not
            // pinned to both sides and stretched or centered.
            constraintSet.clear(viewId, ConstraintSet.BOTTOM)
            constraintSet.clear(viewId, ConstraintSet.END)
            constraintSet.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }
        ViewAlignment.TOP_END -> {
            constraintSet.clear(viewId, ConstraintSet.BOTTOM)
            constraintSet.clear(viewId, ConstraintSet.START)
            constraintSet.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        ViewAlignment.BOTTOM_START -> {
            constraintSet.clear(viewId, ConstraintSet.TOP)
            constraintSet.clear(viewId, ConstraintSet.END)
            constraintSet.connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(viewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        }
        ViewAlignment.BOTTOM_END -> {
            constraintSet.clear(viewId, ConstraintSet.TOP)
            constraintSet.clear(viewId, ConstraintSet.START)
            constraintSet.connect(viewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(viewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
    }
    // With no margins, the margins already in the cloned set stay as they are.
    if (margins != null) {
        constraintSet.setMargin(viewId, ConstraintSet.TOP, margins.top)
        constraintSet.setMargin(viewId, ConstraintSet.BOTTOM, margins.bottom)
        constraintSet.setMargin(viewId, ConstraintSet.START, margins.start)
        constraintSet.setMargin(viewId, ConstraintSet.END, margins.end)
    }
    constraintSet.applyTo(this)
}

/**
 * The ratio is a fraction of the parent for both axes, so 0.5 gives half the width and half the
 * height; this only takes effect where the child's size is set to match constraints.
 */
internal fun ConstraintLayout.resizeChild(child: View, sizeRatio: Float) {
    val viewId = child.id
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    constraintSet.constrainPercentHeight(viewId, sizeRatio)
    constraintSet.constrainPercentWidth(viewId, sizeRatio)
    constraintSet.applyTo(this)
}

/**
 * A view with no parent is a no-op; any failure from removeView is caught and returned in the
 * Result.
 */
internal fun View.detachFromParent() = runCatching {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * A null view or null group does nothing; the trailing Unit gives the Result a Unit type whichever
 * branch runs.
 */
internal fun ViewGroup?.detachView(view: View?) = runCatching {
    if (view != null)
        this?.removeView(view)
    Unit
}

internal fun ViewGroup?.attachView(view: View?, index: Int, width: Int, height: Int) = runCatching {
    if (view != null)
        this?.addView(view, index, ViewGroup.LayoutParams(width, height))
    Unit
}

/**
 * The listener removes itself on its first call, so the size correction runs at most once per
 * attach.
 */
internal fun ViewGroup?.attachViewWithMatchParent(view: View?, checkNextLayout: Boolean = false) = runCatching {
    if (view != null) {
        this?.apply {
            this.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

            if (checkNextLayout) {
                // Actually the visibiliy can be updated as soon as there is a new layout pass
                // but in some case, it seems that the first layout pass doesn't garantee that the child
                // is actually attached and is able to display something (measuredHeight/width = 0)
                // if the OnLayoutChange are launched after, the listener is called until the child can display something
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        v.removeOnLayoutChangeListener(this)
                        // A zero measured size on the first layout is corrected by copying the
                        // parent's measured size into the child's params and asking for another
                        // layout.
                        if (view.measuredWidth == 0 || view.measuredHeight == 0) {
                            // This trick the views system to toggle the layout observer
                            view.layoutParams.height = this@attachViewWithMatchParent.measuredHeight
                            view.layoutParams.width = this@attachViewWithMatchParent.measuredWidth
                            view.requestLayout()
                        }
                    }
                })
            }
        }
    }
    Unit
}

/**
 * Check whether a [visibilityPercent]% of a view is visible on screen.
 * Call should be done on the View UI Thread.
 * @param visibilityPercent
 * Visibility threshold in percent between 0.0f ( not visible ) and 1.0f ( full visible view )
 * @param ignoreWindowFocus
 * When false, the current window must also have focus for the view to be considered visible
 */
internal fun View.isVisibleOnScreen(
    visibilityPercent: Float,
    ignoreWindowFocus: Boolean = false
): Boolean {
    // The conditions are checked cheapest-first and stop at the first false one; focus is only
    // required when ignoreWindowFocus is false.
    return this.isVisibleByPercent(visibilityPercent)
        && (ignoreWindowFocus || this.hasWindowFocus())
        && this.isWithinWindowBounds()
}

/**
 * Determines whether a specified percentage of a view's area is visible on screen.
 *
 * This function checks the view's visibility percentage by comparing the intersection
 * of the view's global visible rectangle with the area of its original bounds.
 * It considers the alpha value of the view and its shown state.
 *
 * @param requiredVisibilityPercent The minimum percentage of the view's area that
 *                                  must be visible. Should be between 0.0f and 1.0f.
 * @return `true` if the specified percentage of the view is visible on screen,
 *         `false` otherwise.
 *
 */
internal fun View.isVisibleByPercent(requiredVisibilityPercent: Float): Boolean {

    // A hidden ancestor or a fully transparent view counts as not visible, whatever its geometry.
    if (!this.isShown || this.alpha == 0f) {
        return false
    }

    val currentViewRect = Rect()
    // False means no part of the view is on screen, so no area ratio is computed.
    val isGlobalRectVisible = this.getGlobalVisibleRect(currentViewRect)
    if (!isGlobalRectVisible) {
        return false
    }

    // Calculate the view's total visible area
    // Use the View dimensions (regardless of its position on screen)
    val originalViewVisibleArea: Float = (width * height).toFloat()
    // Avoid to deal with Zero sized View
    if (originalViewVisibleArea == 0f) {
        return false
    }

    // Example: a 100x200 view with 100x50 on screen gives 5000 / 20000 = 0.25.
    val currentViewVisibleArea: Float = (currentViewRect.width() * currentViewRect.height()).toFloat()
    val visibilityPercent: Float = (currentViewVisibleArea / originalViewVisibleArea)

    return visibilityPercent >= requiredVisibilityPercent
}

/**
 * Checks whether the view is within window bounds and attached to its parent view.
 *
 * @return true if the view is within window bounds and attached to its parent view;
 *         false otherwise.
 */
internal fun View.isWithinWindowBounds(): Boolean {
    // A detached view, or one whose parent is not a View, counts as outside the window.
    val parentView: View = parent as? View ?: return false

    val parentViewRect = Rect()
    parentView.getGlobalVisibleRect(parentViewRect)

    val currentViewRect = Rect()
    this.getGlobalVisibleRect(currentViewRect)

    return Rect.intersects(currentViewRect, parentViewRect)
}

/**
 * Sets the [file] as image to the [ImageView]
 * If no file is provided, the image bitmap is set to null.
 *
 * - Note: This method is suspendable and should be called on a coroutine
 *
 * @param file The image file
 * @param transformer Optional post-processing of the [Bitmap]
 * @return true if the displayed image corresponds to the [file], false otherwise (missing file / image)
 */
internal suspend fun ImageView.setImageFile(
    file: File?,
    transformer: ((Bitmap) -> Drawable)? = null
): Boolean {
    try {
        // The old image is cleared before decoding, so a failed or missing file leaves the view
        // empty instead of stale.
        this.setImageBitmap(null)

        if (file == null) {
            return false
        }
        // Decoding runs on the IO dispatcher; the view is updated after returning to the caller's
        // context, which should be the main thread.
        val image = withContext(Dispatchers.IO) {
            BitmapFactory.decodeFile(file.absolutePath)
        }

        if (transformer != null) {
            // An undecodable file gives a null bitmap; this throws and the function returns false,
            // as it also does without a transformer.
            this.setImageDrawable(transformer(image!!))
        } else {
            this.setImageBitmap(image)
            if (image == null) {
                return false
            }
        }

        return true
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
    return false
}

/**
 * Transform [Bitmap] to a circular [Drawable],
 * optionally with rounded corners via a radius in pixel.
 */
internal fun Bitmap.toCircular(resources: Resources, radius: Int? = null): RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, this)
    .apply { isCircular = true }.apply { if (radius != null) cornerRadius = radius.toFloat() }

/**
 * Utility method to destroy all the children that extend the
 * [Destroyable] interface and removes them from this [ViewGroup].
 */
internal fun ViewGroup.destroyAndClearViews() {
    // Every child is destroyed before any is removed, so the indexes stay valid while iterating.
    for (i in 0 until this.childCount) {
        val view = getChildAt(i)
        if (view is Destroyable) {
            view.destroy()
        }
    }
    removeAllViews()
}

/**
 * Updates the view's position on screen and schedules it for redraw.
 *
 * @param position An [XYCoordinate] object representing the new position
 *                 of the view, where x and y are relative coordinates to the parent.
 */
internal fun View.updatePosition(position: XYCoordinate) {
    // Coordinates are relative to the parent's left and top, including any translation.
    x = position.x.toFloat()
    y = position.y.toFloat()
    this.invalidate()
}

/**
 * Returns if the [ViewGroup] has no children.
 * @return `true` if there is no child view, `false` otherwise
 * @see childCount
 */
fun ViewGroup.isEmpty(): Boolean = childCount == 0
