/*
 * Image button that takes its icon pair and tint from an IconButtonRender and switches between the
 * two icons on request.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewIcons

internal class GenericIconButtonImpl(context: Context, attributeSet: AttributeSet?) :
    AppCompatImageButton(context, attributeSet), GenericIconButton {
    /**
     * Null until render stores icons, so showPrimaryIcon and showSecondaryIcon do nothing before
     * then.
     */
    private var icons: ViewIcons? = null

    override val viewId: Int get() = id

    override fun setOnClick(onClick: () -> Unit) {
        setOnClickListener {
            onClick()
        }
    }

    override fun render(render: IconButtonRender) {
        // A failure is swallowed; if it comes after the icons are stored, the tint stays
        // unchanged.
        kotlin.runCatching {
            this.icons = render.icons
            showPrimaryIcon()
            imageTintList = ColorStateList.valueOf(render.tint)
        }
    }

    override fun showPrimaryIcon() {
        icons?.let { setImageResource(it.primary) }
    }

    override fun showSecondaryIcon() {
        icons?.let { setImageResource(it.secondary) }
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }
}
