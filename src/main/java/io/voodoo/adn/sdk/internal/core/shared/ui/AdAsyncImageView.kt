/*
 * Image view that loads its picture from a URL and reports success via callback.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

internal interface AdAsyncImageView : AdImageView {
    fun renderAsync(url: String, transformer: ((Bitmap) -> Drawable)?, onComplete: (Boolean) -> Unit)
}
