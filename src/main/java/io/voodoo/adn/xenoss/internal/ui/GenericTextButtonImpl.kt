/*
 * Makes the text view itself the button, with clicks going to the supplied callback. render styles
 * the text and recolours the view's existing GradientDrawable background.
 */
package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

internal class GenericTextButtonImpl(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs), GenericTextButton {

    override val viewId: Int get() = id

    override fun setOnClick(onClick: () -> Unit) {
        setOnClickListener { onClick() }
    }

    override fun render(render: TextButtonRender) {
        runCatching {
            setTextColor(render.tint)
            textSize = render.textSize.toFloat()
            // If the background is not a GradientDrawable, the cast throws inside runCatching, so
            // only the text colour and size are applied.
            val background = (background as GradientDrawable)
            // Mutating first means the stroke and fill changes do not reach other views that share
            // the same drawable state.
            background.mutate()
            background.setStroke(1.dp, render.tint)
            background.setColor(render.backgroundTint)
        }
    }

    override fun setVisible(visible: Boolean) {
        this.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
