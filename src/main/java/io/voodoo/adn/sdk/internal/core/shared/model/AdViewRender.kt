/*
 * Maps optional button configs from the layout into concrete button renderers. Every unset field
 * gets a fixed default, so a null config yields a button built entirely from defaults.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import android.graphics.Color
import io.voodoo.adn.sdk.internal.domain.model.AdButtonClickRatio
import io.voodoo.adn.sdk.internal.domain.model.AdButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.AdButtonPosition
import io.voodoo.adn.sdk.internal.domain.model.AdButtonSize
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.CloseButtonType
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonConfig
import io.voodoo.adn.sdk.internal.domain.model.SkipButtonType

/**
 * The privacy button defaults to MEDIUM size, a white tint and top-left alignment.
 */
internal fun infoButtonFrom(config: AdButtonConfig?): DefaultPrivacyButton {
    return DefaultPrivacyButton(
        size = (config?.size ?: AdButtonSize.MEDIUM).value,
        tint = config?.color ?: Color.WHITE,
        alignment = (config?.position ?: AdButtonPosition.TOP_LEFT).value
    )
}

/**
 * The close button defaults to SIMPLE_CROSS mode, MEDIUM size, white, top-right, with the
 * PERCENT_100 click ratio.
 */
internal fun closeButtonFrom(config: CloseButtonConfig?): DefaultCloseButton {
    return DefaultCloseButton(
        mode = (config?.type ?: CloseButtonType.SIMPLE_CROSS).value,
        size = (config?.size ?: AdButtonSize.MEDIUM).value,
        tint = config?.color ?: Color.WHITE,
        alignment = (config?.position ?: AdButtonPosition.TOP_RIGHT).value,
        clickSizRatio = (config?.clickableRatio ?: AdButtonClickRatio.PERCENT_100).value
    )
}

/**
 * The skip button shares the close button's top-right default position, but uses
 * PROGRESSBAR_WITH_CLOSE mode and the PERCENT_75_100 click ratio.
 */
internal fun skipButtonFrom(config: SkipButtonConfig?): DefaultSkipButton {
    return DefaultSkipButton(
        mode = (config?.type ?: SkipButtonType.PROGRESSBAR_WITH_CLOSE).value,
        size = (config?.size ?: AdButtonSize.MEDIUM).value,
        tint = config?.color ?: Color.WHITE,
        alignment = (config?.position ?: AdButtonPosition.TOP_RIGHT).value,
        clickSizeRatio = (config?.clickableRatio ?: AdButtonClickRatio.PERCENT_75_100).value
    )
}
