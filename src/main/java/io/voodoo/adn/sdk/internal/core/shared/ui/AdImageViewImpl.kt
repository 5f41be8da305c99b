/*
 * Image view that sizes itself from its drawable's aspect ratio, passes tap coordinates to the
 * listener and reports display when shown. render turns setImageFile's Boolean into a Result, and
 * destroy drops the bitmap.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.ui.setImageFile
import java.io.File

internal open class AdImageViewImpl constructor(
    context: Context,
    attr: AttributeSet? = null,
) : AppCompatImageView(context, attr), AdImageView {

    init {
        adjustViewBounds = true
        setScaleType(ImageView.ScaleType.FIT_CENTER)
        // The lambda reads listener at click time, so a listener set later still gets clicks.
        setCoordinateClickListener { coordinate ->
            listener?.onClicked(coordinate)
        }
    }

    private var listener: AdImageViewListener? = null
    override fun setListener(viewListener: AdImageViewListener) {
        listener = viewListener
    }

    override fun setTag(value: String) {
        // The qualified super call reaches View's Object setter; an unqualified call would pick
        // this String overload and call itself.
        super<AppCompatImageView>.setTag(value)
    }

    override fun show() {
        visibility = View.VISIBLE
        listener?.onDisplayed()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            val drawable = this.drawable

            // With no image yet, the view takes no space.
            if (drawable == null) {
                setMeasuredDimension(0, 0)
            } else {
                val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
                val measureHeight = MeasureSpec.getSize(heightMeasureSpec)

                if (measureHeight == 0 && measureWidth == 0) {
                    setMeasuredDimension(measureWidth, measureHeight)
                } else if (measureHeight == 0) {
                    // Height is free, so it comes from width and aspect ratio: a width of 300 with
                    // a 200x100 drawable gives 300*100/200 = 150.
                    setMeasuredDimension(measureWidth, measureWidth * drawable.intrinsicHeight / drawable.intrinsicWidth)
                } else if (measureWidth == 0) {
                    // Width is free: the mirror of the case above, scaling height by the
                    // drawable's width over its height.
                    setMeasuredDimension(measureHeight * drawable.intrinsicWidth / drawable.intrinsicHeight, measureHeight)
                } else {
                    setMeasuredDimension(measureWidth, measureHeight)
                }
            }
        } catch (_: Throwable) {
            // Any throw, such as a division by a zero intrinsic size, falls back to the platform
            // measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun destroy() {
        setImageBitmap(null)
    }

    override suspend fun render(file: File, transformer: ((Bitmap) -> Drawable)?): Result<Unit, String> {
        return if (setImageFile(file, transformer)) {
            Result.Success(Unit)
        } else {
            // Failure carries a fixed error key; no detail from setImageFile is passed on.
            Result.Failure("renderImageError")
        }
    }

    override fun adView(): AdImageViewImpl {
        return this
    }

}
