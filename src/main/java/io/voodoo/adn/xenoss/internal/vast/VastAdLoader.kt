package io.voodoo.adn.xenoss.internal.vast

import android.app.Activity

import io.voodoo.adn.xenoss.internal.utils.Result
import io.voodoo.adn.xenoss.internal.utils.adCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.ConnectionStatusService
import io.voodoo.adn.xenoss.internal.utils.httpClientInstance
import io.voodoo.adn.xenoss.internal.utils.ScreenService
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import io.voodoo.adn.xenoss.internal.vast.render.Ad

/**
 * Failures come back as a VastError result rather than as a thrown exception.
 */
interface VastAdLoader {
    suspend operator fun invoke(adm: String): Result<Ad, VastError>
}

/**
 * Each call builds a fresh loader; only ScreenService is tied to the given activity, so the
 * activity must be valid when screen data is read.
 */
fun VastAdLoader(activity: Activity): VastAdLoader {
    return VastAdLoaderImpl(
        vastParser = VastParser(),
        adCreativeDownloader = adCreativeRepository(),
        vastTracker = VastTracker(),
        connectionStatusService = ConnectionStatusService(),
        httpClient = httpClientInstance(),
        screenService = ScreenService(activity),
    )
}
