package io.voodoo.adn.sdk.internal.core.ad.vast.render.companion

/**
 * Callbacks from the renderer view back to its controller.
 */
internal interface CompanionInteractor {
    /**
     * Notify that the companion has been dismissed (e.g. on close)
     */
    fun onDismiss()

    /**
     * Notify any error in the rendering process
     */
    fun onError(error: String)

    /**
     * Notify that the creative has been displayed on screen
     */
    fun onDisplayed()

    /**
     * Notify that a click on ad occurred e.g. on ad creative click
     */
    fun onClickThrough()

    /**
     * Notify the user has clicked on the ad privacy
     */
    fun onPrivacyClick()
}
