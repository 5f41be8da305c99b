/*
 * Contract for the controller behind a native ad: a suspending load that returns success or an
 * error message, binding, ad info, and an event flow.
 */
package io.voodoo.adn.sdk.internal.core.nativead

import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.open.AdnNativeAdInfo
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder
import kotlinx.coroutines.flow.Flow

internal interface NativeAdAdController : Destroyable {
    val event: Flow<NativeAdEvent>
    fun adInfo(): AdnNativeAdInfo
    fun bind(binder: AdnNativeAdViewBinder)
    suspend fun load(): Result<Unit, String>
}
