/*
 * Lists the shared dependencies the SDK reads, typed by their interfaces, and DefaultInjector
 * supplies them. Only appContext is mutable, and it is set through init.
 */
package io.voodoo.adn.sdk.internal.service.injector

import android.content.Context

import io.ktor.client.HttpClient
import io.ktor.client.plugins.logging.Logger
import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.domain.repository.AdRepository
import io.voodoo.adn.sdk.internal.domain.repository.BidTokenRepository
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalytics

import kotlinx.serialization.json.Json

internal interface Injector {
    val bidTokenRepository: BidTokenRepository

    val adRepository: AdRepository

    val trackerRepository: TrackerRepository

    val sdkAnalytics: SdkAnalytics

    val remoteApiService: RemoteApiService

    val localDataService: LocalDataService

    val networkStateService: NetworkStateService

    val jsonParser: Json

    val httpClient: HttpClient

    val httpLogger: Logger

    var appContext: Context

    /**
     * Stores the application context rather than the one passed in, so an Activity or Service
     * context is not held for the injector's lifetime. This must run before appContext is read.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

}
