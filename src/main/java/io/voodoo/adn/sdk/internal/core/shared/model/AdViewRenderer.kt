/*
 * Bundles the background color with the renderer for every ad control, including separate
 * end-screen close and CTA buttons. Each parameter defaults to its Default renderer or constant,
 * and the class is open so it can be subclassed.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

import io.voodoo.adn.xenoss.internal.ui.ProgressbarRender

import io.voodoo.adn.sdk.internal.core.shared.constants.DEFAULT_BACKGROUND_COLOR

open class AdViewRenderer(
    val backgroundColor: Int = DEFAULT_BACKGROUND_COLOR,
    val muteButton: IconButtonRender = DefaultMuteButton(),
    val closeButton: CountdownButtonRender = DefaultCloseButton(),
    val skipButton: CountdownButtonRender = DefaultSkipButton(),
    val ctaButton: TextButtonRender = DefaultCTAButton(),
    val privacyButton: IconButtonRender = DefaultPrivacyButton(),
    val progressBar: ProgressbarRender = DefaultPlayerProgressBar(),
    val endScreenCloseButton: CountdownButtonRender = DefaultCloseButton(),
    val endScreenCtaButton: TextButtonRender = DefaultCTAButton(),
)
