/*
 * Sets out which shared services and repositories the SDK container must expose. It also gives a
 * default init that prepares context-dependent state.
 */
package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.utils.ApplicationContext
import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.domain.repository.BidTokenRepository
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalytics

internal interface SdkInjector {
    var appContext: Context
    val localDataService: LocalDataService
    val networkStateService: NetworkStateService
    val bidTokenRepository: BidTokenRepository
    val adRepository: AdRepository
    val adCreativeRepository: AdCreativeRepository
    val trackerRepository: TrackerRepository
    val remoteApiService: RemoteApiService
    val sdkAnalytics: SdkAnalytics

    /**
     * appContext gets the application context rather than the given context, and the global
     * ApplicationContext is updated from it. Then localDataService is initialised with the
     * original context, and a creative cleanup is attempted last.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        ApplicationContext.update(appContext)
        localDataService.init(context)
        adCreativeRepository.tryCleanup()
    }
}
