/*
 * Contract for an ad image view: callers render a file, optionally through a bitmap-to-drawable
 * transformer, then show it, and get display and click events through the listener.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import java.io.File

internal interface AdImageView : Destroyable {

    fun adView(): View
    fun setListener(viewListener: AdImageViewListener)
    fun setTag(value: String)
    fun show()
    suspend fun render(file: File, transformer: ((Bitmap) -> Drawable)? = null): Result<Unit, String>

}
