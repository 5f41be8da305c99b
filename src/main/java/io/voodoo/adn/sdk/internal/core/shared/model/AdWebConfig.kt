package io.voodoo.adn.sdk.internal.core.shared.model

import io.voodoo.adn.sdk.internal.core.shared.utils.secondToMillis
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.WebRedirectionStrategy

class AdWebConfig(
    val preLoad: Boolean,
    val redirectionStrategy: WebRedirectionStrategy? = null,
    val timeBetweenRedirections: Long? = null,
)

/**
 * Builds the web config from the ad's feature config, with the caller deciding preload.
 */
fun AdInfo.toAdWebConfig(preload: Boolean): AdWebConfig =
    ad.featureConfig.toAdWebConfig(preload)

fun AdFeatureConfig.toAdWebConfig(preload: Boolean): AdWebConfig =
    AdWebConfig(
        preLoad = preload,
        redirectionStrategy = redirectionStrategy,
        timeBetweenRedirections = minTimeBetweenRedirections?.value?.secondToMillis()
    )
