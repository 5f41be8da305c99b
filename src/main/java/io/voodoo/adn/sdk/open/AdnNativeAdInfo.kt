package io.voodoo.adn.sdk.open

import android.net.Uri
import android.view.View

interface AdnNativeAdInfo {

    /**
     * Asset values the host app places into its own views; null when the ad has no such asset.
     */
    fun getTitle(): String?

    fun getBody(): String?

    fun getCallToAction(): String?

    fun getIcon(): Uri?

    fun getImageAsset(id: Int): Uri?

    fun getAdvertiser(): String?

    fun getPrivacyView(): View?

    fun getMediaView(): View?

    fun getContentAspectRatio(): Float

    fun getMainImage(): Uri?

    fun getTextAsset(id: Int): String?
}
