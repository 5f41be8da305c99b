/*
 * Turns an ad's layout config into the settings and view renderers used to show the ad. build
 * reads each button config from AdInfo and replaces every null with a default. It then produces
 * delay and toggle values plus one AdViewRenderer. The helpers infoButtonFrom, closeButtonFrom and
 * skipButtonFrom supply the privacy, close and skip renderers.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.Color
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BACKGROUND_COLOR
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BIG_BUTTON_TEXT_SIZE
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_CLOSE_DELAY_SECONDS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_CTA_BGD
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_END_SCREEN_CLOSE_DELAY_SECONDS
import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_PLAYER_PROGRESS_COLOR
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.open.AdnAdPlacement

/**
 * Holds timing and toggle values next to the renderer. The constructor defaults differ from build:
 * build turns the progress bar and CTA off when their config is absent, while these defaults leave
 * them on.
 */
internal class AdRenderConfig(
    val skipEnabled: Boolean = true,
    val skipDelaySeconds: Int = 5,
    val forceSkip: Boolean = false,
    val closeDelaySeconds: Int = DEFAULT_CLOSE_DELAY_SECONDS,
    val canMute: Boolean = true,
    val isMute: Boolean = false,
    val progressBarEnabled: Boolean = true,
    val ctaEnabled: Boolean = true,
    val endScreenCloseDelaySeconds: Int = DEFAULT_END_SCREEN_CLOSE_DELAY_SECONDS,
    val render: AdViewRenderer = AdViewRenderer(),
) {
    companion object {
        fun build(data: AdInfo): AdRenderConfig {
            val layoutConfig = data.ad.layoutConfig
            val closeConfig = layoutConfig.closeButton
            val skipConfig = layoutConfig.skipButton
            val muteConfig = layoutConfig.muteButton
            val infoConfig = layoutConfig.informationButton
            val ctaConfig = layoutConfig.learnMoreButton
            val progressConfig = layoutConfig.progressbar
            val background = layoutConfig.backgroundColor ?: DEFAULT_BACKGROUND_COLOR
            // The skip delay falls back by placement: an interstitial gets DELAY_5 and any other
            // placement gets DELAY_15. A delay set in the skip config overrides both.
            val defaultSkipDelay = if (data.placement == AdnAdPlacement.INTERSTITIAL) {
                AdButtonDelaySeconds.DELAY_5
            } else {
                AdButtonDelaySeconds.DELAY_15
            }
            val skipDelay = skipConfig?.delay ?: defaultSkipDelay
            // The close delay ignores placement and defaults to DELAY_5.
            val closeDelay = closeConfig?.delay ?: AdButtonDelaySeconds.DELAY_5
            // A missing forceSkip, progress bar or CTA config resolves to false, so those features
            // stay off unless the layout config turns them on.
            val forceSkip = layoutConfig.forceSkip ?: false
            // The initial mute state comes from AdInfo, not from the mute button config.
            val isMuted = data.isAdsMuted
            val progressEnabled = progressConfig?.enabled ?: false
            val ctaEnabled = ctaConfig?.enabled ?: false

            // Size, color and position each fall back on their own. A config that sets only a
            // color still gets the default size and position, and the renderer receives each
            // enum's value.
            val muteRender = DefaultMuteButton(
                size = (muteConfig?.size ?: AdButtonSize.MEDIUM).value,
                tint = muteConfig?.color ?: Color.WHITE,
                alignment = (muteConfig?.position ?: AdButtonPosition.BOTTOM_LEFT).value
            )

            val privacyRender = infoButtonFrom(infoConfig)

            val ctaRender = DefaultCTAButton(
                size = (ctaConfig?.size ?: AdButtonSize.MEDIUM).value,
                tint = ctaConfig?.textColor ?: Color.WHITE,
                backgroundTint = ctaConfig?.color ?: DEFAULT_CTA_BGD,
                alignment = (ctaConfig?.position ?: AdButtonPosition.BOTTOM_RIGHT).value
            )

            val progressRender = DefaultPlayerProgressBar(
                tint = progressConfig?.color ?: DEFAULT_PLAYER_PROGRESS_COLOR
            )

            val skipRender = skipButtonFrom(skipConfig)
            val closeRender = closeButtonFrom(closeConfig)
            // The end-screen close button ignores the close config and uses DefaultCloseButton's
            // own defaults. The end-screen CTA takes only its colors from the CTA config, uses the
            // big text size, and sets no size or alignment.
            val endScreenCloseRender = DefaultCloseButton()
            val endScreenCtaRender = DefaultCTAButton(
                textSize = DEFAULT_BIG_BUTTON_TEXT_SIZE,
                tint = ctaConfig?.textColor ?: Color.WHITE,
                backgroundTint = ctaConfig?.color ?: DEFAULT_CTA_BGD
            )


            // Whatever the layout config holds, skipEnabled and canMute are always true here, and
            // the end-screen close delay is always the constant.
            return AdRenderConfig(
                skipEnabled = true,
                skipDelaySeconds = skipDelay.value,
                forceSkip = forceSkip,
                closeDelaySeconds = closeDelay.value,
                canMute = true,
                isMute = isMuted,
                progressBarEnabled = progressEnabled,
                ctaEnabled = ctaEnabled,
                endScreenCloseDelaySeconds = DEFAULT_END_SCREEN_CLOSE_DELAY_SECONDS,
                render = AdViewRenderer(
                    backgroundColor = background,
                    muteButton = muteRender,
                    closeButton = closeRender,
                    skipButton = skipRender,
                    ctaButton = ctaRender,
                    privacyButton = privacyRender,
                    progressBar = progressRender,
                    endScreenCloseButton = endScreenCloseRender,
                    endScreenCtaButton = endScreenCtaRender
                )
            )
        }
    }
}
