package io.voodoo.adn.xenoss.internal.ui

import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BACKGROUND_COLOR
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownButtonRender
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultCloseButton
import io.voodoo.adn.sdk.internal.core.shared.model.DefaultPrivacyButton
import io.voodoo.adn.sdk.internal.core.shared.model.IconButtonRender

/**
 * The look of a web-rendered (MRAID or static) ad: its background and its close and privacy buttons.
 */
class AdWebRenderer(
    val backgroundColor: Int = DEFAULT_BACKGROUND_COLOR,
    val closeButton: CountdownButtonRender = DefaultCloseButton(),
    val privacyButton: IconButtonRender = DefaultPrivacyButton(),
)
