/*
 * Describes an MRAID ad renderer that exposes its view and an event flow. Its load call suspends
 * and returns either success or an error message, and it can be shown, tagged and destroyed.
 */
package io.voodoo.adn.sdk.internal.core.ad.mraid.render

import android.view.View
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import kotlinx.coroutines.flow.Flow

internal interface MraidAdController : Destroyable, LifecycleAware {
    fun adView(): View

    val event: Flow<MraidAdControllerEvent>

    suspend fun load(
        content: String,
        hasCustomLoadComplete: Boolean = false
    ): Result<Unit, String>

    fun setTag(value: String)

    fun show()

    fun isLoaded(): Boolean
}
