/*
 * Image button for the ad's privacy control, given a background drawable and the default privacy
 * button's icon and tint as soon as it is constructed.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPrivacyButton
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender

@SuppressLint("ViewConstructor")
internal class NativeAdPrivacyView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : AppCompatImageButton(
  context,
  attrs,
  defStyleAttr,
) {

  private fun render(render: IconButtonRender) {
    // If setting the icon or tint fails, the failure is swallowed and the button keeps what it
    // already had.
    runCatching {
      setImageResource(render.icons.primary)
      imageTintList = ColorStateList.valueOf(render.tint)
    }
  }

  init {
    setBackgroundResource(R.drawable.xenoss__icon_button_bgd)
    render(render = DefaultPrivacyButton())
  }
}
