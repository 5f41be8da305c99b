/*
 * Supplies the default SDK dependency graph. Each service or repository is created lazily on first
 * access and then reused for this injector's lifetime. The repositories share the single local
 * data, network state and remote API instances. Kotlin's default lazy is synchronized, so a
 * concurrent first access still builds one instance.
 */
package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context
import io.voodoo.adn.sdk.internal.core.shared.repository.AdCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance
import io.voodoo.adn.sdk.internal.core.shared.services.jsonParserInstance
import io.voodoo.adn.sdk.internal.data.api.LocalDataServiceImpl
import io.voodoo.adn.sdk.internal.data.api.RemoteApiServiceImpl
import io.voodoo.adn.sdk.internal.data.repository.AdRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.TrackerRepositoryImpl
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateServiceImpl
import io.voodoo.adn.sdk.internal.service.analytics.AnalyticsTracker
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl
import kotlin.properties.Delegates

internal class SdkDefaultInjector : SdkInjector {

    /**
     * Reading this before it is assigned, normally by init, throws IllegalStateException.
     */
    override var appContext: Context by Delegates.notNull()

    override val localDataService: LocalDataServiceImpl by lazy {
        LocalDataServiceImpl()
    }

    override val networkStateService: NetworkStateServiceImpl by lazy {
        NetworkStateServiceImpl()
    }

    override val bidTokenRepository: BidTokenRepositoryImpl by lazy {
        BidTokenRepositoryImpl(localDataService, networkStateService)
    }

    override val adRepository: AdRepositoryImpl by lazy {
        AdRepositoryImpl(jsonParserInstance(), localDataService)
    }

    override val adCreativeRepository: AdCreativeRepository by lazy { adCreativeRepository() }

    override val trackerRepository: TrackerRepositoryImpl by lazy {
        // Because remoteApiService is lazy, it can be declared below this and is still built here
        // on first use.
        TrackerRepositoryImpl(remoteApiService, localDataService)
    }

    override val remoteApiService: RemoteApiServiceImpl by lazy {
        RemoteApiServiceImpl(httpClientInstance())
    }

    /**
     * Only sdkAnalytics uses this. The first sdkAnalytics access builds the chain tracker,
     * trackerRepository, remoteApiService and localDataService.
     */
    private val tracker: AnalyticsTracker by lazy {
        AnalyticsTracker(trackerRepository, networkStateService)
    }

    override val sdkAnalytics: SdkAnalyticsImpl by lazy {
        SdkAnalyticsImpl(tracker)
    }
}
