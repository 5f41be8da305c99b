/*
 * Fullscreen ad type, adding nothing beyond the generic ad operations.
 */
package io.voodoo.adn.sdk.open

public interface AdnFullscreenAd : AdnAd
