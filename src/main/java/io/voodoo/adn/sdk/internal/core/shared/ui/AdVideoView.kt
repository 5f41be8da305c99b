/*
 * Contract for an ad video view: apply the layout config, then show a file to start playback, with
 * lifecycle registration and events delivered through the listener.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.view.View
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import java.io.File

internal interface AdVideoView : LifecycleAware, Destroyable {
    fun setVideoClickable(clickable: Boolean)
    fun setTag(value: String)
    fun setListener(viewListener: AdVideoViewListener)

    fun applyLayoutConfig(config: AdRenderConfig)
    fun show(file: File?)
    fun adView(): View
}
