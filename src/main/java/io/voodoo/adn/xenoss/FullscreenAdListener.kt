/*
 * The fullscreen listener type; it adds nothing beyond the VAST fullscreen listener it extends.
 */
package io.voodoo.adn.xenoss

import io.voodoo.adn.xenoss.internal.VastFullscreenAdListener

interface FullscreenAdListener : VastFullscreenAdListener
