/*
 * Turns a composite ad's creatives into one controller per creative, kept in the same order, and
 * serves them by position: the first is the main creative and the rest are secondaries. Call build
 * first, because until then the list is empty and every accessor returns null or nothing.
 * Lifecycle registration and destruction are passed on to each controller that is held.
 */
package io.voodoo.adn.sdk.internal.core.ad.composite.render

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdCreativeModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdModel
import io.voodoo.adn.sdk.internal.core.ad.composite.render.model.CompositeAdType
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeController
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeHtmlController
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeImageController
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeInteractor
import io.voodoo.adn.sdk.internal.core.shared.ad.AdCreativeVideoController
import io.voodoo.adn.sdk.internal.core.shared.model.AdRenderConfig
import io.voodoo.adn.sdk.internal.core.shared.model.toAdWebConfig
import io.voodoo.adn.xenoss.Destroyable
import io.voodoo.adn.xenoss.internal.vast.LifecycleAware
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig

internal class CompositeAdCreativeControllerList : Destroyable, LifecycleAware {

    /**
     * The whole list is replaced by build and emptied by destroy, so a controller's index always
     * matches its creative's index in the ad.
     */
    private var controllers: List<AdCreativeController> = listOf()

    fun build(
        context: Context,
        ad: CompositeAdModel,
        renderConfig: AdRenderConfig,
        featureConfig: AdFeatureConfig,
        interactor: AdCreativeInteractor,
    ) {
        // Keeps the order of ad.creatives, so creative 0 becomes the controller returned by
        // main().
        controllers = ad.creatives.map { creative ->
            creativeToController(context, creative, renderConfig, featureConfig, interactor)
        }
    }

    fun main(): AdCreativeController? = controllers.getOrNull(0)
    /**
     * With three controllers this returns those at indexes 1 and 2; with zero or one it returns an
     * empty list.
     */
    fun secondaries(): List<AdCreativeController> =
        if (controllers.size > 1) {
            controllers.subList(1, controllers.size)
        } else {
            emptyList()
        }

    fun all(): List<AdCreativeController> = controllers
    /**
     * Views come back in the same creative order as all().
     */
    fun views(): List<View> = controllers.map { it.creativeView() }

    fun getAt(index: Int) = controllers.getOrNull(index)
    /**
     * For index 0, or for any index outside the list, this returns null.
     */
    fun previous(index: Int): AdCreativeController? = controllers.getOrNull(index - 1)

    private fun creativeToController(
        context: Context,
        creative: CompositeAdCreativeModel,
        renderConfig: AdRenderConfig,
        featureConfig: AdFeatureConfig,
        interactor: AdCreativeInteractor
    ) = when (creative.type) {
        // Only the HTML branch reads featureConfig, through toAdWebConfig(true), and only the
        // VIDEO branch reads renderConfig.
        CompositeAdType.HTML -> {
            AdCreativeHtmlController(
                context = context,
                content = creative.content,
                config = featureConfig.toAdWebConfig(true),
                interactor = interactor,
            )
        }

        CompositeAdType.IMAGE -> {
            AdCreativeImageController(
                context = context,
                content = creative.content,
                interactor = interactor
            )
        }

        CompositeAdType.VIDEO -> {
            AdCreativeVideoController(
                context = context,
                content = creative.content,
                renderConfig = renderConfig,
                interactor = interactor
            )
        }
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) = controllers.forEach {
        it.registerLifeCycle(lifecycle)
    }

    override fun destroy() {
        // Any exception is swallowed; if one controller throws, the ones after it are not
        // destroyed and the list is not cleared.
        runCatching {
            controllers.forEach(AdCreativeController::destroy)
            controllers = emptyList()
        }
    }
}
