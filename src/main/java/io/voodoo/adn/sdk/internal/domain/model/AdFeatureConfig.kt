/*
 * Per-ad feature switches: every field defaults to null, so a config built with no arguments sets
 * no strategy.
 */
package io.voodoo.adn.sdk.internal.domain.model

internal data class AdFeatureConfig(
    val assetLoadingStrategy: AssetLoadingStrategy? = null,
    val redirectionStrategy: WebRedirectionStrategy? = null,
    val minTimeBetweenRedirections: TimeBetweenRedirection? = null,
    val ctaClickStrategy: ClickStrategy? = null,
    val endScreenClickStrategy: ClickStrategy? = null,
)
