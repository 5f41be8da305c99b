/*
 * Declares a suspending loader that turns an ad markup string into a VastAdModel, or into a
 * VastError result.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.sdk.internal.core.ad.vast.render.model.VastAdModel
import io.voodoo.adn.sdk.internal.core.shared.model.Result

internal interface VastAdLoader {
    suspend operator fun invoke(adm: String): Result<VastAdModel, VastError>
}
