/*
 * Adds URL loading to the image view: renderAsync launches a coroutine that asks the creative
 * repository for a local file and decodes it into the view. The callback gets true only when a
 * file was obtained and setImageFile reported success. destroy clears the image and then cancels
 * the scope.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import io.voodoo.adn.xenoss.internal.ui.setImageFile

internal class AdAsyncImageViewImpl constructor(
    context: Context,
    attr: AttributeSet? = null,
) : AdImageViewImpl(context, attr), AdAsyncImageView {

    private val repository = adCreativeRepository()
    /**
     * The main dispatcher means the decoded image is set on the UI thread once the suspended load
     * resumes.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun renderAsync(url: String, transformer: ((Bitmap) -> Drawable)?, onComplete: (Boolean) -> Unit) {
        scope.launch {
            val file = repository.getOrLoadCreativeFile(url)
            when (file) {
                is Result.Success -> {
                    val result = setImageFile(file.value, transformer)
                    onComplete(result)
                }

                else -> onComplete(false)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        scope.cancel()
    }
}
