/*
 * Draws a linear ad and reports back through the interactor passed to init, which the controller
 * calls in its constructor before any show.
 */
package io.voodoo.adn.xenoss.internal.vast.render.linear

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import io.voodoo.adn.xenoss.internal.vast.render.Linear

internal interface LinearRenderer : Destroyable, LifecycleAware {
    suspend fun show(linear: Linear)
    fun init(options: VastOptions, linearInteractor: LinearInteractor)
}
