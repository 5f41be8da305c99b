/*
 * Defines a creative that loads asynchronously, reports a render state, shows itself and exposes
 * its view, and that can also be destroyed and made lifecycle-aware. The default registerLifeCycle
 * does nothing, so an implementer reacts to the lifecycle only if it overrides it.
 */
package io.voodoo.adn.sdk.internal.core.shared.ad

import android.view.View

import androidx.lifecycle.Lifecycle

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.RenderState
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware

internal interface AdCreativeController : Destroyable, LifecycleAware {

    suspend fun load(): Result<Unit, String>

    fun renderingState(): RenderState

    fun show()

    fun creativeView(): View

    override fun registerLifeCycle(lifecycle: Lifecycle) {}
}
