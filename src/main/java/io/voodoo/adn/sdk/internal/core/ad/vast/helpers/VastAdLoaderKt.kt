/*
 * Each call builds a new VastAdLoaderImpl wired with a VastParser, the ad creative repository, a
 * VastTracker, a connection status service and a screen service bound to the given context.
 */
package io.voodoo.adn.sdk.internal.core.ad.vast.helpers

import android.content.Context
import io.voodoo.adn.sdk.internal.core.ad.vast.tracker.VastTracker
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.services.ConnectionStatusService
import io.voodoo.adn.sdk.internal.core.shared.services.ScreenService

internal fun VastAdLoader(context: Context): VastAdLoader {
    return VastAdLoaderImpl(
        VastParser(),
        adCreativeRepository(),
        VastTracker(),
        ConnectionStatusService(),
        ScreenService(context)
    )
}
