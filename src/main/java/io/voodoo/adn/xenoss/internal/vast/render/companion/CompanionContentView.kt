/*
 * Wraps a companion's content, either an image fetched from a URL or web markup shown through an
 * end card. Each variant exposes one view and hands load, show and destroy straight to the
 * component it wraps.
 */
package io.voodoo.adn.xenoss.internal.vast.render.companion

import android.view.View
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.mraid.WebEndCard
import io.voodoo.adn.xenoss.internal.ui.AdImageView

/**
 * view is the wrapped component itself (the image view, or the end card's view), so it can be
 * placed in a layout independently of loading.
 */
internal sealed class CompanionContentView(val view: View) : Destroyable {
    data class Image(
        val adImage: AdImageView,
        val url: String,
    ) : CompanionContentView(adImage) {
        override suspend fun load() {
            adImage.loadAsync(url)
        }

        override fun show() {
            adImage.show()
        }

        override fun destroy() {
            adImage.destroy()
        }
    }

    data class Web(
        val webEndCard: WebEndCard,
        val content: String,
    ) : CompanionContentView(webEndCard.view()) {
        override suspend fun load() {
            webEndCard.load(content)
        }

        override fun show() {
            webEndCard.show()
        }

        override fun destroy() {
            webEndCard.destroy()
        }
    }

    abstract suspend fun load()
    abstract fun show()
}
