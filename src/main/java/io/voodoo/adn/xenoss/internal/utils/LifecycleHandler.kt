/*
 * Observes a Lifecycle from construction until destroy removes the observer, and turns its events
 * into resume and pause callbacks. Above API level M the start and stop events drive the
 * callbacks. On M and below, resume and pause drive them.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.voodoo.adn.xenoss.Destroyable

internal class LifecycleHandler(
    private val lifecycle: Lifecycle,
    onResume: () -> Unit,
    onPause: () -> Unit
) : Destroyable {

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            // Each API level acts on only one pair of events, so each visibility change triggers a
            // single callback.
            Lifecycle.Event.ON_START -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                onResume()
            }
            Lifecycle.Event.ON_RESUME -> if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                onResume()
            }
            Lifecycle.Event.ON_PAUSE -> if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                onPause()
            }
            Lifecycle.Event.ON_STOP -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                onPause()
            }
            else -> {}
        }
    }

    init {
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun destroy() {
        lifecycle.removeObserver(lifecycleObserver)
    }
}
