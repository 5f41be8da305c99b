/*
 * Builds the SDK's services and repositories lazily: each property is created on first read and
 * then reused for the life of this injector. Properties pull their dependencies from other lazy
 * properties, so reading sdkAnalytics creates tracker, then trackerRepository, then
 * remoteApiService with httpClient, plus localDataService and networkStateService. appContext has
 * no initial value and must be assigned, normally through Injector.init, before anything reads it.
 */
package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context

import io.ktor.client.HttpClient
import io.voodoo.adn.sdk.internal.data.api.LocalDataServiceImpl
import io.voodoo.adn.sdk.internal.data.api.RemoteApiServiceImpl
import io.voodoo.adn.sdk.internal.data.repository.AdRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.TrackerRepositoryImpl
import io.voodoo.adn.sdk.internal.core.shared.services.jsonParserInstance
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateServiceImpl
import io.voodoo.adn.sdk.internal.logger.HttpLogger
import io.voodoo.adn.sdk.internal.service.analytics.AnalyticsTracker
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl
import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance

import kotlin.properties.Delegates

import kotlinx.serialization.json.Json

internal class DefaultInjector : Injector {

    /**
     * One instance is shared by bidTokenRepository and trackerRepository.
     */
    override val localDataService: LocalDataServiceImpl by lazy {
        LocalDataServiceImpl()
    }

    override val networkStateService: NetworkStateServiceImpl by lazy {
        NetworkStateServiceImpl()
    }

    override val bidTokenRepository: BidTokenRepositoryImpl by lazy {
        BidTokenRepositoryImpl(localDataService, networkStateService)
    }

    /**
     * jsonParser is declared further down. The lazy delegate defers that lookup to first access,
     * so declaration order does not matter here or for remoteApiService below.
     */
    override val adRepository: AdRepositoryImpl by lazy {
        AdRepositoryImpl(parser = jsonParser)
    }

    override val trackerRepository: TrackerRepositoryImpl by lazy {
        TrackerRepositoryImpl(remoteApiService = remoteApiService, localDataService = localDataService)
    }

    /**
     * Private, so outside code reaches the tracker only through sdkAnalytics.
     */
    private val tracker: AnalyticsTracker by lazy {
        AnalyticsTracker(repository = trackerRepository, networkService = networkStateService)
    }

    override val sdkAnalytics: SdkAnalyticsImpl by lazy {
        SdkAnalyticsImpl(tracker = tracker)
    }

    override val remoteApiService: RemoteApiServiceImpl by lazy {
        RemoteApiServiceImpl(httpClient)
    }

    override val jsonParser: Json by lazy { jsonParserInstance() }

    override val httpClient: HttpClient by lazy { httpClientInstance() }

    override val httpLogger: HttpLogger by lazy { HttpLogger() }

    /**
     * Delegates.notNull throws IllegalStateException if this is read before init assigns it.
     */
    override var appContext: Context by Delegates.notNull()

}
