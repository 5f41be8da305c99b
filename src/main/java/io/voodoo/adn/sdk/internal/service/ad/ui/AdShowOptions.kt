package io.voodoo.adn.sdk.internal.service.ad.ui

import android.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.FullscreenAdOptions
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.ui.AdWebRenderer
import io.voodoo.adn.xenoss.internal.ui.DefaultCloseButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultCTAButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultMuteButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultPlayerProgressBar
import io.voodoo.adn.xenoss.internal.vast.render.DefaultPrivacyButton
import io.voodoo.adn.xenoss.internal.vast.render.DefaultSkipButton
import io.voodoo.adn.xenoss.internal.vast.render.VastRenderer

const val DEFAULT_BUTTON_COLOR = Color.WHITE
const val DEFAULT_CTA_BUTTON_BGD = 0x29000000
/**
 * Literals with the top alpha byte set exceed Int.MAX_VALUE and are typed as Long, so toInt() is
 * needed to keep a const Int color. 0xFF0c0c0c becomes a negative Int, which is valid as ARGB.
 */
const val DEFAULT_PLAYER_PROGRESS_COLOR = 0xFF1877F2.toInt()
const val DEFAULT_BACKGROUND_COLOR = 0xFF0c0c0c.toInt()

/**
 * Builds the rendering options for all three fullscreen formats (VAST, plain webview and MRAID)
 * from one optional layout config. A null config or null fields fall back to the defaults below,
 * so this never fails on missing server values.
 */
internal fun fullscreenRenderingOptions(
  adPlacement: AdnAdPlacement,
  layoutConfig: AdLayoutConfig?
) : FullscreenAdOptions {

  val closeButtonConfig = layoutConfig?.closeButton
  val skipButtonConfig = layoutConfig?.skipButton
  val muteButtonConfig = layoutConfig?.muteButton
  val privacyButtonConfig = layoutConfig?.informationButton
  val ctaConfig = layoutConfig?.learnMoreButton
  val progressbarConfig = layoutConfig?.progressbar
  val backgroundColor =  layoutConfig?.backgroundColor ?: DEFAULT_BACKGROUND_COLOR

  val defaultCloseDelay = AdButtonDelaySeconds.DELAY_5
  // Interstitials allow skipping after 5 seconds; every other placement waits 15. The close delay
  // is 5 seconds regardless of placement.
  val defaultSkipDelay = if (adPlacement == AdnAdPlacement.INTERSTITIAL)
    AdButtonDelaySeconds.DELAY_5 else AdButtonDelaySeconds.DELAY_15

  // Each delay is the server value when present, otherwise the default. For example, a missing
  // skip delay on a rewarded placement gives 15.
  val vastOptions: VastOptions = VastOptions(
    true,
    skipDelaySec = skipButtonConfig?.delay?.value ?: defaultSkipDelay.value,
    closeDelaySec = closeButtonConfig?.delay?.value ?: defaultCloseDelay.value,
    allowSkipWithoutCloseButton = layoutConfig?.forceSkip ?: false,
    allowSoundControl = true,
    debugMode = false,
    privacyUrl = "https://www.company.example/privacy",
    showProgressbar =  progressbarConfig?.enabled ?: false,
    showCTA =  ctaConfig?.enabled ?: false,
    renderer = VastRenderer(
      densityDpi = backgroundColor,
      muteRenderer = DefaultMuteButton(
        size = (muteButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
        color = muteButtonConfig?.color ?: DEFAULT_BUTTON_COLOR,
        align = (muteButtonConfig?.position ?: AdButtonPosition.BOTTOM_LEFT).value
      ),
      closeRenderer = closeCountdownButton(closeButtonConfig),
      skipRenderer = DefaultSkipButton(
        mode = (skipButtonConfig?.type ?: SkipButtonType.PROGRESSBAR_WITH_CLOSE).value,
        align = (skipButtonConfig?.position ?: AdButtonPosition.TOP_RIGHT).value,
        size = (skipButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
        color = skipButtonConfig?.color ?: Color.WHITE,
        clickableRatio = (skipButtonConfig?.clickableRatio ?: AdButtonClickRatio.PERCENT_75_100).value
      ),
      ctaRenderer = DefaultCTAButton(
        size = (ctaConfig?.size ?: AdButtonSize.MEDIUM).value,
        textColor = ctaConfig?.textColor ?: DEFAULT_BUTTON_COLOR,
        backgroundColor = ctaConfig?.color ?: DEFAULT_CTA_BUTTON_BGD,
        align = (privacyButtonConfig?.position ?: AdButtonPosition.BOTTOM_RIGHT).value
      ),
      privacyRenderer = DefaultPrivacyButton(
        size = (privacyButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
        color = privacyButtonConfig?.color ?: DEFAULT_BUTTON_COLOR,
        align = (privacyButtonConfig?.position ?: AdButtonPosition.TOP_LEFT).value
      ),
      progressbarRenderer = DefaultPlayerProgressBar(
        color = progressbarConfig?.color ?: DEFAULT_PLAYER_PROGRESS_COLOR,
      )
    )
  )

  // The webview and MRAID options get their own close renderers, built from the same config, so
  // the two options never share a renderer instance.
  val adWebViewOptions = AdWebViewOptions(
    closeDelaySec = closeButtonConfig?.delay?.value ?: defaultCloseDelay.value,
    privacyUrl = "https://www.company.example/privacy",
    renderer = AdWebRenderer(
      densityDpi = backgroundColor,
      closeRenderer = closeCountdownButton(closeButtonConfig)
    )
  )

  val mraidWebViewOptions = AdWebViewOptions(
    closeDelaySec = closeButtonConfig?.delay?.value ?: defaultCloseDelay.value,
    privacyUrl = "https://www.company.example/privacy",
    renderer = AdWebRenderer(
      densityDpi = backgroundColor,
      closeRenderer = closeCountdownButton(closeButtonConfig)
    )
  )

  return FullscreenAdOptions(
    vast = vastOptions,
    webview = adWebViewOptions,
    mraid = mraidWebViewOptions,
  )
}

/**
 * Shared by all three formats so the close button looks and behaves the same everywhere. Defaults
 * are a simple cross at the top right, medium size, white, with the full area clickable.
 */
private fun closeCountdownButton(closeButtonConfig: CloseButtonConfig?): DefaultCloseButton {

  return DefaultCloseButton(
    mode = (closeButtonConfig?.type ?: CloseButtonType.SIMPLE_CROSS).value,
    align = (closeButtonConfig?.position ?: AdButtonPosition.TOP_RIGHT).value,
    size = (closeButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
    color = closeButtonConfig?.color ?: Color.WHITE,
    clickableRatio = (closeButtonConfig?.clickableRatio ?: AdButtonClickRatio.PERCENT_100).value
  )
}
