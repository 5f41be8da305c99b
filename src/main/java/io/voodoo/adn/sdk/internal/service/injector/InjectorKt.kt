/*
 * Holds a single process-wide DefaultInjector, created lazily on the first call to any function
 * here, and exposes its services through top-level functions. JvmName fixes the Java-facing class
 * name to InjectorKt.
 */
@file:JvmName("InjectorKt")

package io.voodoo.adn.sdk.internal.service.injector

import io.voodoo.adn.sdk.internal.data.api.LocalDataServiceImpl
import io.voodoo.adn.sdk.internal.data.repository.AdRepositoryImpl
import io.voodoo.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.voodoo.adn.sdk.internal.logger.HttpLogger
import io.voodoo.adn.sdk.internal.service.analytics.SdkAnalyticsImpl

private val instance by lazy { DefaultInjector() }

internal fun injectorInstance(): Injector {
    return instance
}

/**
 * Unlike injectorInstance, these functions return the concrete Impl types that DefaultInjector's
 * properties declare.
 */
internal fun bidTokenRepositoryInstance(): BidTokenRepositoryImpl {
    return instance.bidTokenRepository
}

internal fun adRepositoryInstance(): AdRepositoryImpl {
    return instance.adRepository
}

internal fun analyticsInstance(): SdkAnalyticsImpl {
    return instance.sdkAnalytics
}

internal fun localDataInstance(): LocalDataServiceImpl {
    return instance.localDataService
}

internal fun httpLoggerInstance(): HttpLogger {
    return instance.httpLogger
}
