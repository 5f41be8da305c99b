/*
 * Contract for a native ad renderer that takes an interactor, draws a model through a binder,
 * receives visibility and media view callbacks, and can be destroyed.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

import io.voodoo.adn.sdk.internal.core.ad.nativead.helpers.NativeAdVisibilityTracker
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder

internal interface NativeAdRender : NativeAdVisibilityTracker.Listener, NativeAdMediaView.Listener, Destroyable {
  fun setInteractor(nativeAdInteractor: NativeAdInteractor)
  fun render(binder: AdnNativeAdViewBinder, model: NativeAdModel)
}
