/*
 * Folds internal AdError causes into fewer public AdnAdError codes.
 */
@file:JvmName("AdErrorKt")

package io.voodoo.adn.sdk.internal.domain.model

import io.voodoo.adn.sdk.open.AdnAdError

/**
 * The when is exhaustive, so a new AdError without a branch fails to compile; PARSE_RESPONSE_ERROR
 * maps to BAD_REQUEST.
 */
internal fun AdError.toAdnAdError() = when (this) {
    AdError.SDK_NOT_INIT -> AdnAdError.SDK_NOT_INITIALIZED
    AdError.LOAD_TIMEOUT -> AdnAdError.TIMEOUT
    AdError.EMPTY_RESPONSE, AdError.PARSE_RESPONSE_ERROR -> AdnAdError.BAD_REQUEST
    AdError.LOAD_AD_ERROR, AdError.SHOW_AD_ERROR, AdError.UNKNOWN_AD_ERROR -> AdnAdError.INTERNAL_ERROR
}
