package io.voodoo.adn.sdk.internal.data.model

import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdData
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.LearnMoreButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.ProgressbarConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import io.voodoo.adn.sdk.internal.core.shared.model.AdType
import io.voodoo.adn.sdk.internal.core.shared.model.KeyedEnum
import io.voodoo.adn.sdk.internal.domain.model.AdFeatureConfig
import io.voodoo.adn.sdk.internal.domain.model.AdOrientation
import io.voodoo.adn.sdk.internal.domain.model.AssetLoadingStrategy
import io.voodoo.adn.sdk.internal.domain.model.ClickStrategy
import io.voodoo.adn.sdk.internal.domain.model.PromotedAppInfo
import io.voodoo.adn.sdk.internal.domain.model.TimeBetweenRedirection
import io.voodoo.adn.sdk.internal.domain.model.WebRedirectionStrategy
import io.voodoo.adn.xenoss.CreativeTypeResolver
import io.voodoo.adn.xenoss.internal.ui.color
import kotlinx.serialization.Serializable

/**
 * The bid payload the mediation passes to load(): the ad markup (VAST XML, MRAID or static HTML), an
 * optional creative type hint ("VAST", "MRAID", anything else is static), the bid's ids for analytics
 * and the layout of the ad's controls. Enum values travel as their key codes, colours as "#RRGGBB" or
 * "#AARRGGBB". The newer formats add the ad type ("VAST", "COMPOSITE", "CUSTOM" for a web stream; the
 * markup of a composite, web stream or native ad is JSON), the app an end screen promotes, the screen
 * orientation and the feature switches.
 */
@Serializable
internal data class BidResponse(
    val adm: String,
    val crtype: String? = null,
    val bid_id: String? = null,
    val bid_token: String? = null,
    val bpeextra: String? = null,
    val layout: Layout? = null,
    val ad_type: String? = null,
    val orientation: String? = null,
    val promoted_app: PromotedApp? = null,
    val features: Features? = null,
) {
    @Serializable
    internal data class Features(
        val asset_loading_strategy: String? = null,
        val redirection_strategy: String? = null,
        val min_time_between_redirections: String? = null,
        val cta_click_strategy: String? = null,
        val end_screen_click_strategy: String? = null,
    )

    @Serializable
    internal data class Layout(
        val background_color: String? = null,
        val force_skip: Boolean? = null,
        val close_button: Button? = null,
        val skip_button: Button? = null,
        val mute_button: Button? = null,
        val information_button: Button? = null,
        val learn_more_button: Button? = null,
        val progressbar: Button? = null,
        val end_screen_enabled: Boolean? = null,
    )

    /**
     * One control; each kind of button reads the fields it has.
     */
    @Serializable
    internal data class Button(
        val position: String? = null,
        val size: String? = null,
        val color: String? = null,
        val text_color: String? = null,
        val type: String? = null,
        val delay: String? = null,
        val clickable_ratio: String? = null,
        val enabled: Boolean? = null,
    )
}

internal fun BidResponse.toAdData(): AdData = AdData(
    adm = adm,
    creativeType = CreativeTypeResolver.resolve(adm, crtype),
    layoutConfig = layout.toLayoutConfig(),
    bidId = bid_id,
    bidToken = bid_token,
    bpeExtra = bpeextra,
    adType = ad_type.keyed<AdType>() ?: AdType.VAST,
    featureConfig = AdFeatureConfig(
        assetLoadingStrategy = features?.asset_loading_strategy.keyed<AssetLoadingStrategy>(),
        redirectionStrategy = features?.redirection_strategy.keyed<WebRedirectionStrategy>(),
        minTimeBetweenRedirections = features?.min_time_between_redirections.keyed<TimeBetweenRedirection>(),
        ctaClickStrategy = features?.cta_click_strategy.keyed<ClickStrategy>(),
        endScreenClickStrategy = features?.end_screen_click_strategy.keyed<ClickStrategy>(),
    ),
    promotedApp = promoted_app?.let { PromotedAppInfo(icon = it.icon, name = it.name) },
    orientation = orientation.keyed<AdOrientation>(),
)

private inline fun <reified E> String?.keyed(): E? where E : Enum<E>, E : KeyedEnum =
    enumValues<E>().firstOrNull { it.key == this }

private fun BidResponse.Layout?.toLayoutConfig() = AdLayoutConfig(
    backgroundColor = this?.background_color?.color(),
    forceSkip = this?.force_skip,
    closeButton = this?.close_button?.let {
        CloseButtonConfig(
            position = it.position(), size = it.size(), color = it.color?.color(),
            type = CloseButtonType.entries.firstOrNull { type -> type.key == it.type },
            delay = it.delay(), clickableRatio = it.clickableRatio(),
        )
    },
    skipButton = this?.skip_button?.let {
        SkipButtonConfig(
            position = it.position(), size = it.size(), color = it.color?.color(),
            type = SkipButtonType.entries.firstOrNull { type -> type.key == it.type },
            delay = it.delay(), clickableRatio = it.clickableRatio(), enabled = it.enabled,
        )
    },
    muteButton = this?.mute_button?.let { AdButtonConfig(it.position(), it.size(), it.color?.color()) },
    informationButton = this?.information_button?.let { AdButtonConfig(it.position(), it.size(), it.color?.color()) },
    learnMoreButton = this?.learn_more_button?.let {
        LearnMoreButtonConfig(it.position(), it.size(), it.color?.color(), it.text_color?.color(), it.enabled)
    },
    progressbar = this?.progressbar?.let { ProgressbarConfig(it.color?.color(), it.enabled) },
    endScreenEnabled = this?.end_screen_enabled,
)

private fun BidResponse.Button.position() = AdButtonPosition.entries.firstOrNull { it.key == position }

private fun BidResponse.Button.size() = AdButtonSize.entries.firstOrNull { it.key == size }

private fun BidResponse.Button.delay() = AdButtonDelaySeconds.entries.firstOrNull { it.key == delay }

private fun BidResponse.Button.clickableRatio() = AdButtonClickRatio.entries.firstOrNull { it.key == clickable_ratio }
