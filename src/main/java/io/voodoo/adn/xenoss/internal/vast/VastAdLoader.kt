/*
 * Declares a suspending loader mapping an ad markup string to a Result of either an Ad or a
 * VastError, and a factory wiring VastAdLoaderImpl to new parser, creative repository, tracker,
 * connectivity and screen services.
 */
package io.voodoo.adn.xenoss.internal.vast

import android.app.Activity

import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.sdk.internal.core.ad.vast.helpers.VastParser
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker
import io.voodoo.adn.xenoss.internal.utils.ScreenService
import io.voodoo.adn.sdk.internal.core.ad.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.render.Ad

internal interface VastAdLoader {
    suspend operator fun invoke(adm: String): Result<Ad, VastError>
}

/**
 * Each call creates fresh dependencies; the activity reaches only ScreenService.
 */
internal fun VastAdLoader(activity: Activity): VastAdLoader {
    return VastAdLoaderImpl(
        vastParser = VastParser(),
        adCreativeDownloader = adCreativeRepository(),
        vastTracker = VastTracker(),
        connectionStatusService = ConnectionStatusService(),
        screenService = ScreenService(activity),
    )
}
