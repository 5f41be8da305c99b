/*
 * Contract for turning an ad markup string into a NativeAdResponse, reporting failures as an
 * Exception value.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.helpers

import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdResponse
import io.voodoo.adn.sdk.internal.core.shared.model.Result

internal interface NativeAdParser {

    suspend operator fun invoke(adm: String): Result<NativeAdResponse, Exception>
}
