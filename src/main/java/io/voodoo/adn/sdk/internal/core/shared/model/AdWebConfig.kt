/*
 * Builds an ad's web-view settings from its feature config, combining the caller's preload flag
 * with the redirection strategy and minimum redirection gap; the AdInfo overload forwards its ad's
 * feature config.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.WebRedirectionStrategy

internal class AdWebConfig(
    val preLoad: Boolean,
    val redirectionStrategy: WebRedirectionStrategy? = null,
    val timeBetweenRedirections: Long? = null,
)

internal fun AdInfo.toAdWebConfig(preload: Boolean): AdWebConfig =
    ad.featureConfig.toAdWebConfig(preload)

/**
 * A missing minimum time or value leaves timeBetweenRedirections null; otherwise the value goes
 * through secondToMillis.
 */
internal fun AdFeatureConfig.toAdWebConfig(preload: Boolean): AdWebConfig =
    AdWebConfig(
        preLoad = preload,
        redirectionStrategy = redirectionStrategy,
        timeBetweenRedirections = minTimeBetweenRedirections?.value?.secondToMillis()
    )
