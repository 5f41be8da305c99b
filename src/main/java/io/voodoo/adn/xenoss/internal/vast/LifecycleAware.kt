/*
 * A contract for components that receive an AndroidX Lifecycle to register with.
 */
package io.voodoo.adn.xenoss.internal.vast

import androidx.lifecycle.Lifecycle

internal interface LifecycleAware {
    fun registerLifeCycle(lifecycle: Lifecycle)
}
