/*
 * View-side contract for a linear ad. It receives its interactor and layout settings, follows a
 * lifecycle, and shows a VastLinearModel in a suspending call; the controller calls setInteractor,
 * registerLifeCycle and applyLayoutConfig, in that order, before show.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.render.linear

import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastLinearModel
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.Destroyable
import io.voodoo.adn.sdk.internal.core.shared.utils.LifecycleAware
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig

internal interface LinearRenderer : Destroyable, LifecycleAware {

  fun setInteractor(linearInteractor: LinearInteractor)

  fun applyLayoutConfig(config: AdRenderConfig, featureConfig: AdFeatureConfig)

  suspend fun show(linear: VastLinearModel)
}
