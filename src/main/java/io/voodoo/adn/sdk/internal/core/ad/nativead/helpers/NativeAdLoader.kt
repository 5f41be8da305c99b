/*
 * Contract for turning an ad markup string into a render-ready NativeAdModel, reporting failures
 * as text.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.helpers

import io.voodoo.adn.sdk.internal.core.ad.nativead.render.NativeAdModel
import io.voodoo.adn.sdk.internal.core.shared.model.Result

internal interface NativeAdLoader {

    suspend operator fun invoke(adm: String): Result<NativeAdModel, String>
}
