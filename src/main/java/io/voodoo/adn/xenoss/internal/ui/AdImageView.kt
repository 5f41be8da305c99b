package io.voodoo.adn.xenoss.internal.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.xenoss.Destroyable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An image end card: downloads the image to the creative cache, decodes it and shows it fitted;
 * reports a failed download or decode to its error listener.
 */
internal class AdImageView(context: Context) : ImageView(context), Destroyable {

    private var onError: ((String?) -> Unit)? = null

    init {
        adjustViewBounds = true
        scaleType = ScaleType.FIT_CENTER
    }

    fun setOnErrorListener(listener: (String?) -> Unit) {
        onError = listener
    }

    suspend fun loadAsync(url: String) {
        val file = adCreativeRepository().getOrLoadCreativeFile(url)
        if (file is Result.Failure) {
            onError?.invoke(file.stringValue())
            return
        }
        val path = (file as Result.Success).value.path
        val bitmap = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }
        if (bitmap == null) onError?.invoke("Image decoding error") else setImageBitmap(bitmap)
    }

    fun show() {
        visibility = VISIBLE
    }

    override fun destroy() {
        setImageDrawable(null)
    }
}
