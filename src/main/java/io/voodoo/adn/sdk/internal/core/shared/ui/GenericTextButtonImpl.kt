/*
 * Text button that applies text color, text size and a background fill color from a
 * TextButtonRender.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.voodoo.adn.sdk.internal.core.shared.model.TextButtonRender

internal class GenericTextButtonImpl(context: Context, attributeSet: AttributeSet?) :
    AppCompatTextView(context, attributeSet), GenericTextButton {

    override val viewId: Int get() = id

    override fun setOnClick(onClick: () -> Unit) {
        setOnClickListener {
            onClick()
        }
    }

    override fun render(render: TextButtonRender) {
        runCatching {
            setTextColor(render.tint)
            textSize = render.textSize
            // Works only when the background is a GradientDrawable; otherwise the cast fails
            // inside runCatching after the text styling is already applied. mutate keeps the new
            // color from reaching other views that share this drawable's state.
            val drawable = background as GradientDrawable
            drawable.mutate()
            drawable.setColor(render.backgroundTint)
        }
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }
}
