/*
 * Groups optional layout settings for an ad: background, forced skip, button configs and progress
 * bar.
 */
package io.voodoo.adn.sdk.internal.domain.model

/**
 * All fields are nullable, but only endScreenEnabled has a default.
 */
internal data class AdLayoutConfig(
    val backgroundColor: Int?,
    val forceSkip: Boolean?,
    val closeButton: CloseButtonConfig?,
    val skipButton: SkipButtonConfig?,
    val muteButton: AdButtonConfig?,
    val informationButton: AdButtonConfig?,
    val learnMoreButton: LearnMoreButtonConfig?,
    val progressbar: ProgressbarConfig?,
    val endScreenEnabled: Boolean? = null,
)
