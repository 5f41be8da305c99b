/*
 * Builds the icon button from an inflated layout with an icon and a separate click zone. render
 * stores the icons, shows the primary one and applies the tint. The showPrimaryIcon and
 * showSecondaryIcon methods then swap the drawable. setEnabled is satisfied by the inherited View
 * method.
 */
package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.ViewIcons

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import io.voodoo.adn.R

internal class GenericIconButtonImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), GenericIconButton {
    init {
        // Runs before the findViewById initializers below, so the child views exist when they are
        // looked up.
        inflate(context, R.layout.xenoss__view_icon_button, this)
    }

    private val iconView: ImageView = findViewById(R.id.xenoss__genericButtonIcon)
    private val clickableZone: View = findViewById(R.id.xenoss__genericButtonClickZone)

    override val viewId: Int get() = id

    override fun setOnClick(onClick: () -> Unit) {
        clickableZone.setOnClickListener { onClick() }
    }

    /**
     * Null until render stores icons; until then both show methods do nothing.
     */
    private var icons: ViewIcons? = null
    override fun render(render: IconButtonRender) {
        // Failures are swallowed: if setting the image throws, icons stays set but the tint is not
        // applied.
        runCatching {
            icons = render.icons
            showPrimaryIcon()

            iconView.imageTintList = ColorStateList.valueOf(render.tint)
        }
    }

    override fun showPrimaryIcon() {
        icons?.let {
            iconView.setImageResource(it.primary)
        }
    }

    override fun showSecondaryIcon() {
        icons?.let {
            iconView.setImageResource(it.secondary)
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
