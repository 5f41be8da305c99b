/*
 * Builds a loader wired to the shared parser instance and the creative repository from its
 * factory.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.helpers

import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository

internal fun NativeAdLoader(): NativeAdLoader = NativeAdLoaderImpl(
    parser = NativeAdParser(),
    adRepository = adCreativeRepository()
)
