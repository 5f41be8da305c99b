/*
 * Native ad image view that center-crops, loads an image file through a suspending call, and
 * releases its bitmap on destroy.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.ui.setImageFile
import java.io.File

class NativeAdImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Destroyable {

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    suspend fun render(file: File?) {
        // Clearing first means a null file leaves the view empty instead of still showing the
        // previous image.
        setImageBitmap(null)
        file?.let {
            setImageFile(it)
        }
    }

    override fun destroy() {
        setImageBitmap(null)
    }
}
