/*
 * A single release hook that fullscreen ads implement to free their resources.
 */
package io.voodoo.adn.xenoss

interface Destroyable {
    fun destroy()
}
