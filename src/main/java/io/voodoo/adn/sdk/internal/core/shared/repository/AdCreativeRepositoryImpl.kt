/*
 * Caches ad creative files in an app-private directory and fetches creative text over HTTP.
 * getOrLoadCreativeFile returns the cached file for a url if it exists and is non-empty. Otherwise
 * it downloads into a uniquely named temp file and renames that into place, all within 60 seconds.
 * loadCreativeContent fetches a body as text with a 5-second timeout and never touches disk.
 * tryCleanup runs on its own background scope, removing temp and week-old files and emptying the
 * directory when free disk space runs low.
 */
package io.voodoo.adn.sdk.internal.core.shared.repository

import android.content.Context
import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.copyAndClose
import io.voodoo.adn.sdk.internal.core.shared.model.Result
import io.voodoo.adn.xenoss.internal.utils.requestTimeoutMillis
import io.voodoo.adn.xenoss.internal.utils.toMD5
import io.voodoo.adn.sdk.internal.logger.AdnLogger
import java.io.File
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class AdCreativeRepositoryImpl internal constructor(
    private val appContext: Context,
    private val httpClient: HttpClient,
) : AdCreativeRepository {

    companion object {

        /**
         * 7 days in milliseconds is 604,800,000, which still fits in an Int.
         */
        private const val ASSET_DEFAULT_TTL = 7 * 24 * 60 * 60 * 1000 // 7 days

        private const val MIN_CACHE_SIZE_BYTES = 10 * 1024 * 1024 // 10 MB
        private const val TAG = "VastMediaRepository"
        private const val WRAPPER_TIMEOUT_MILLIS = 5000L
        private val CREATIVE_TIMEOUT = 60.toDuration(DurationUnit.SECONDS)

        private const val CACHE_DIR = "adn_assets"

        private const val TEMP = "TEMP"

        /**
         * Names always begin with TEMP, which is how isTempAsset lets cleanup find leftover
         * downloads. The time and UUID keep parallel downloads of the same url from sharing a temp
         * file.
         */
        private fun randomTempFileName() = "$TEMP${System.currentTimeMillis()}_${UUID.randomUUID()}"
    }

    /**
     * Holds the last launched cleanup so that tryCleanup can skip starting another while it is
     * still active.
     */
    private var cleanupJob: Job? = null

    private val cleanupScope = CoroutineScope(Dispatchers.IO)

    override suspend fun getOrLoadCreativeFile(
        url: String,
    ) = withContext(Dispatchers.IO + Job()) {
        // A null result means the 60-second limit expired, and that case is reported as
        // LoadTimeout.
        withTimeoutOrNull(CREATIVE_TIMEOUT) {
            getOrLoadFile(url)
        } ?: Result.Failure(CreativeError.LoadTimeout)
    }

    override suspend fun loadCreativeContent(url: String): Result<String, CreativeError> {
        return try {
            val response = httpClient.prepareRequest {
                url(url)
                requestTimeoutMillis(WRAPPER_TIMEOUT_MILLIS)
                method = HttpMethod.Get
            }.execute()
            // Any status outside 2xx gives LoadHttpError, and the body is not read.
            if (response.status.isSuccess()) {
                Result.Success(response.bodyAsText())
            } else {
                Result.Failure(CreativeError.LoadHttpError)
            }
        } catch (ignored: HttpRequestTimeoutException) {
            Result.Failure(CreativeError.LoadTimeout)
        } catch (e: Exception) {
            Result.Failure(CreativeError.LoadError)
        }
    }

    override suspend fun getSavedCreativeFile(url: String): File? {
        val cacheDir = getCacheDir() ?: return null
        val file = fileFromUrl(cacheDir, url)
        return if (file.exists() && file.length() > 0) {
            file
        } else {
            null
        }
    }

    /**
     * Cached files are named by url.toMD5(), so getSavedCreativeFile and getOrLoadFile look up the
     * same file for a url.
     */
    private fun fileFromUrl(
        fileDir: File,
        url: String,
    ) = File(fileDir, url.toMD5())

    private suspend fun getOrLoadFile(creativeUrl: String): Result<File, CreativeError> {
        val cacheDir = getCacheDir() ?: return Result.Failure(CreativeError.CacheError)
        val file = fileFromUrl(cacheDir, creativeUrl)
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            return Result.Success(file)
        }

        // The body is written here first, so the cache file under its final name only appears once
        // the copy has finished.
        val tempFile = File(cacheDir, randomTempFileName())
        try {
            val response = httpClient.prepareRequest {
                url(creativeUrl)
                method = HttpMethod.Get
            }.execute()

            return if (response.status.isSuccess()) {
                val creativeStream = response.bodyAsChannel()
                creativeStream.copyAndClose(tempFile.writeChannel())
                tempFile.renameTo(file)
                Result.Success(file)
            } else {
                Result.Failure(CreativeError.LoadHttpError)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "$t")
            return Result.Failure(CreativeError.LoadError)
        } finally {
            // After a successful rename the temp path no longer exists. After a failure, this
            // removes the partial download.
            tempFile.delete()
        }
    }

    override fun tryCleanup() {
        try {
            cleanupJob?.run {
                if (isActive) return
            }
            cleanupJob = cleanupScope.launch {
                cleanupAdFiles()
            }
        } catch (t: Throwable) {
            AdnLogger.e(TAG, t)
        }
    }

    private fun cleanupAdFiles() {
        try {
            val cacheDir = getCacheDir() ?: return
            deleteFiles(cacheDir) { it.isTempAsset() || it.isExpiredAsset() }
            val cacheSizeBytes = cacheDir.freeSpace
            // The check uses free space on the volume, not the size of the directory. The range
            // starts at 1 because freeSpace can report 0, and that value does not trigger a wipe.
            // For example, 5 MB free falls in 1 until 10,485,760, so every file in the directory
            // is deleted.
            if (cacheSizeBytes in 1 until MIN_CACHE_SIZE_BYTES) {
                deleteFiles(cacheDir) { it.isFile }
            }
        } catch (t: Throwable) {
            AdnLogger.e(TAG, t)
        }
    }

    private fun deleteFiles(dir: File, predicate: (File) -> Boolean) {
        dir.listFiles { file -> predicate(file) }?.forEach { it.delete() }
    }

    private fun File.isTempAsset() = name.startsWith(TEMP)

    @Suppress("MagicNumber")
    private fun File.isExpiredAsset(): Boolean {
        // lastModified() returns 0 when it cannot be read, and such files are treated as not
        // expired. A file last modified 8 days ago is 691,200,000 ms old, which exceeds the TTL,
        // so it is deleted.
        return lastModified().takeIf { it > 0 }?.let { fileLastModified ->
            (System.currentTimeMillis() - fileLastModified) > ASSET_DEFAULT_TTL
        } ?: false
    }

    /**
     * Context.getDir creates the directory if it is missing. If it throws, null is returned, which
     * callers turn into CacheError or null.
     */
    private fun getCacheDir(): File? {
        return try {
            appContext.getDir(CACHE_DIR, Context.MODE_PRIVATE)
        } catch (t: Throwable) {
            AdnLogger.e(TAG, t)
            null
        }
    }
}
