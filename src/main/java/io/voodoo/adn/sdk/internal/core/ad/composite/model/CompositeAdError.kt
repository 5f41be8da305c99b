package io.voodoo.adn.sdk.internal.core.ad.composite.model

/**
 * Error names kept as plain string constants, so they can be compared or reported as text.
 */
internal object CompositeAdError {

    /**
     * A syntax error occurred while parsing
     * the ad response
     */
    const val ParsingError = "ParsingError"

    /**
     * The ad response does not
     * contain any [CompositeAdCreative]
     */
    const val NoCreativeError = "NoCreativeError"
}
