package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewAlignment
import io.voodoo.adn.sdk.internal.core.shared.model.ViewMargins
import io.voodoo.adn.sdk.internal.core.shared.model.ViewSize

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import io.voodoo.adn.sdk.internal.core.shared.model.XYCoordinate
import io.voodoo.adn.xenoss.Destroyable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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
                            view.layoutParams.height = this@attachViewWithMatchParent!!.measuredHeight
                            view.layoutParams.width = this@attachViewWithMatchParent!!.measuredWidth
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
