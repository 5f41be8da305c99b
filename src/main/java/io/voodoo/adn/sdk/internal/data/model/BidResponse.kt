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
import io.voodoo.adn.xenoss.CreativeTypeResolver
import io.voodoo.adn.xenoss.internal.ui.color
import kotlinx.serialization.Serializable

/**
 * The bid payload the mediation passes to load(): the ad markup (VAST XML, MRAID or static HTML), an
 * optional creative type hint ("VAST", "MRAID", anything else is static), the bid's ids for analytics
 * and the layout of the ad's controls. Enum values travel as their key codes, colours as "#RRGGBB" or
 * "#AARRGGBB".
 */
@Serializable
internal data class BidResponse(
    val adm: String,
    val crtype: String? = null,
    val bid_id: String? = null,
    val bid_token: String? = null,
    val bpeextra: String? = null,
    val layout: Layout? = null,
) {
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
)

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
)

private fun BidResponse.Button.position() = AdButtonPosition.entries.firstOrNull { it.key == position }

private fun BidResponse.Button.size() = AdButtonSize.entries.firstOrNull { it.key == size }

private fun BidResponse.Button.delay() = AdButtonDelaySeconds.entries.firstOrNull { it.key == delay }

private fun BidResponse.Button.clickableRatio() = AdButtonClickRatio.entries.firstOrNull { it.key == clickable_ratio }
