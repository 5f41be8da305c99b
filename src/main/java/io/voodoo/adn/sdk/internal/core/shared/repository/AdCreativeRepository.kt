/*
 * Declares the creative repository contract and hands out one lazily built
 * AdCreativeRepositoryImpl to every caller of adCreativeRepository().
 */
package io.voodoo.adn.sdk.internal.core.shared.repository

import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.sdk.internal.core.shared.services.httpClientInstance
import io.voodoo.adn.xenoss.internal.utils.applicationContext
import java.io.File

internal fun adCreativeRepository(): AdCreativeRepository = Instance

/**
 * Built on first access, so applicationContext() must already work by then. Kotlin's default lazy
 * mode is synchronized, so concurrent first callers share one instance.
 */
private val Instance: AdCreativeRepositoryImpl by lazy {
    AdCreativeRepositoryImpl(
        applicationContext(),
        httpClientInstance(),
    )
}

internal interface AdCreativeRepository {

    suspend fun getOrLoadCreativeFile(url: String): Result<File, CreativeError>

    suspend fun loadCreativeContent(url: String): Result<String, CreativeError>

    suspend fun getSavedCreativeFile(url: String): File?

    fun tryCleanup()
}
