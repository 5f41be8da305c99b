/*
 * Turns an optional server layout config into the option objects that fullscreen ad renderers
 * read, one set per ad format. The public builder reads each button and progress bar sub-config
 * once and resolves every missing field to a fixed default. It then hands the results to the VAST,
 * static and MRAID option objects, which are bundled together. The private helper builds a fresh
 * close button on each call, so each format gets its own instance. No state is kept between calls.
 */
package io.voodoo.adn.sdk.internal.service.ad.ui

import android.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonDelaySeconds
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.AdInfo
import io.voodoo.adn.sdk.internal.domain.model.AdLayoutConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType
import io.voodoo.adn.sdk.open.AdnAdPlacement
import io.voodoo.adn.xenoss.FullscreenAdOptions
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.VastOptions
import io.voodoo.adn.xenoss.internal.ui.AdWebRenderer
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultCloseButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultCTAButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultMuteButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPlayerProgressBar
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPrivacyButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultSkipButton
import io.voodoo.adn.sdk.internal.core.shared.model.AdViewRenderer

/**
 * Fallback colors are ARGB ints, as Android Color uses, and apply only when the matching config
 * field is null.
 */
const val DEFAULT_BUTTON_COLOR = Color.WHITE
/**
 * This literal fits in an Int, so unlike the two values below it needs no conversion.
 */
const val DEFAULT_CTA_BUTTON_BGD = 0x29000000
/**
 * A hex literal with the top byte set exceeds Int.MAX_VALUE and is typed Long, so toInt() keeps
 * the low 32 bits as a negative Int with the same bit pattern.
 */
const val DEFAULT_PLAYER_PROGRESS_COLOR = 0xFF1877F2.toInt()
const val DEFAULT_BACKGROUND_COLOR = 0xFF0c0c0c.toInt()

/**
 * Builds the rendering options for all three fullscreen formats (VAST, plain webview and MRAID)
 * from one optional layout config. A null config or null fields fall back to the defaults below,
 * so this never fails on missing server values. The VAST options carry the ad for its orientation,
 * its CTA click strategy and its end screen.
 */
internal fun fullscreenRenderingOptions(
  adPlacement: AdnAdPlacement,
  layoutConfig: AdLayoutConfig?,
  adInfo: AdInfo? = null,
) : FullscreenAdOptions {

  // When layoutConfig is null every sub-config below is null too, so a missing config yields the
  // full default layout.
  val closeButtonConfig = layoutConfig?.closeButton
  val skipButtonConfig = layoutConfig?.skipButton
  val muteButtonConfig = layoutConfig?.muteButton
  val privacyButtonConfig = layoutConfig?.informationButton
  val ctaConfig = layoutConfig?.learnMoreButton
  val progressbarConfig = layoutConfig?.progressbar
  val backgroundColor =  layoutConfig?.backgroundColor ?: DEFAULT_BACKGROUND_COLOR

  // The close delay does not depend on the placement, while the skip delay does.
  val defaultCloseDelay = AdButtonDelaySeconds.DELAY_5
  // Only INTERSTITIAL gets a 5-second skip default, and any other placement waits DELAY_15.
  val defaultSkipDelay = if (adPlacement == AdnAdPlacement.INTERSTITIAL)
    AdButtonDelaySeconds.DELAY_5 else AdButtonDelaySeconds.DELAY_15

  // Each field falls back on its own. For example, a skip config with a color but no delay still
  // takes defaultSkipDelay, which is DELAY_15 for a non-interstitial placement. Force-skip, the
  // progress bar and the CTA stay off unless the config enables them, and muting is always
  // allowed. adInfo is assigned after construction, so the default null leaves it unset.
  val vastOptions: VastOptions = VastOptions(
    true,
    skipDelaySeconds = skipButtonConfig?.delay?.value ?: defaultSkipDelay.value,
    closeDelaySeconds = closeButtonConfig?.delay?.value ?: defaultCloseDelay.value,
    forceSkip = layoutConfig?.forceSkip ?: false,
    canMute = true,
    debug = false,
    privacyUrl = "https://www.company.example/privacy",
    progressBarEnabled =  progressbarConfig?.enabled ?: false,
    ctaEnabled =  ctaConfig?.enabled ?: false,
    render = AdViewRenderer(
      backgroundColor = backgroundColor,
      muteButton = DefaultMuteButton(
        size = (muteButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
        tint = muteButtonConfig?.color ?: DEFAULT_BUTTON_COLOR,
        alignment = (muteButtonConfig?.position ?: AdButtonPosition.BOTTOM_LEFT).value
      ),
      closeButton = closeCountdownButton(closeButtonConfig),
      skipButton = DefaultSkipButton(
        mode = (skipButtonConfig?.type ?: SkipButtonType.PROGRESSBAR_WITH_CLOSE).value,
        alignment = (skipButtonConfig?.position ?: AdButtonPosition.TOP_RIGHT).value,
        size = (skipButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
        tint = skipButtonConfig?.color ?: Color.WHITE,
        clickSizeRatio = (skipButtonConfig?.clickableRatio ?: AdButtonClickRatio.PERCENT_75_100).value
      ),
      ctaButton = DefaultCTAButton(
        size = (ctaConfig?.size ?: AdButtonSize.MEDIUM).value,
        tint = ctaConfig?.textColor ?: DEFAULT_BUTTON_COLOR,
        backgroundTint = ctaConfig?.color ?: DEFAULT_CTA_BUTTON_BGD,
        alignment = (ctaConfig?.position ?: AdButtonPosition.BOTTOM_RIGHT).value
      ),
      privacyButton = DefaultPrivacyButton(
        size = (privacyButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
        tint = privacyButtonConfig?.color ?: DEFAULT_BUTTON_COLOR,
        alignment = (privacyButtonConfig?.position ?: AdButtonPosition.TOP_LEFT).value
      ),
      progressBar = DefaultPlayerProgressBar(
        tint = progressbarConfig?.color ?: DEFAULT_PLAYER_PROGRESS_COLOR,
      )
    )
  ).apply { this.adInfo = adInfo }

  // The static and MRAID options get their own close renderers, built from the same config, so
  // the two options never share a renderer instance.
  val adWebViewOptions = AdWebViewOptions(
    closeDelaySeconds = closeButtonConfig?.delay?.value ?: defaultCloseDelay.value,
    privacyUrl = "https://www.company.example/privacy",
    render = AdWebRenderer(
      backgroundColor = backgroundColor,
      closeButton = closeCountdownButton(closeButtonConfig)
    )
  )

  // This object is built from exactly the same values as the static options, so a change to one
  // should be mirrored in the other to keep both formats consistent.
  val mraidWebViewOptions = AdWebViewOptions(
    closeDelaySeconds = closeButtonConfig?.delay?.value ?: defaultCloseDelay.value,
    privacyUrl = "https://www.company.example/privacy",
    render = AdWebRenderer(
      backgroundColor = backgroundColor,
      closeButton = closeCountdownButton(closeButtonConfig)
    )
  )

  // The three option sets differ per format but share the background color and close-button
  // settings.
  return FullscreenAdOptions(
    vastOptions = vastOptions,
    staticOptions = adWebViewOptions,
    mraidOptions = mraidWebViewOptions,
  )
}

/**
 * Builds a new close button from the config, defaulting each null field on its own. The default
 * click ratio is PERCENT_100, unlike the skip button's PERCENT_75_100. Every call returns a
 * distinct instance, which is what lets the three formats avoid sharing one.
 */
private fun closeCountdownButton(closeButtonConfig: CloseButtonConfig?): DefaultCloseButton {

  return DefaultCloseButton(
    mode = (closeButtonConfig?.type ?: CloseButtonType.SIMPLE_CROSS).value,
    alignment = (closeButtonConfig?.position ?: AdButtonPosition.TOP_RIGHT).value,
    size = (closeButtonConfig?.size ?: AdButtonSize.MEDIUM).value,
    tint = closeButtonConfig?.color ?: Color.WHITE,
    clickSizRatio = (closeButtonConfig?.clickableRatio ?: AdButtonClickRatio.PERCENT_100).value
  )
}
