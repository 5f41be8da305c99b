/*
 * Downloads ad creatives over HTTP, either saving them as files in a private app directory or
 * returning their body as text, and prunes that directory in the background. File requests check
 * for a cached non-empty file named by the URL's MD5; otherwise they stream the body into a
 * uniquely named temp file and rename it onto the cache name. Text requests prefix HTML with an
 * MRAID script tag. Both public entry points run on the IO dispatcher under a 60-second limit.
 * tryCleanup starts a new cleanup pass only when the previous one is no longer active.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.copyAndClose
import io.voodoo.adn.xenoss.internal.vast.model.VastError
import java.io.File
import java.util.UUID
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class AdCreativeRepositoryImpl(
  private val appContext: Context,
  private val httpClient: HttpClient,
) : AdCreativeRepository {

  /**
   * Last launched cleanup pass; tryCleanup reads it to decide whether a new pass may start.
   */
  private var cleanupJob: Job? = null
  private val cleanupScope = CoroutineScope(Dispatchers.IO)

  /**
   * withTimeoutOrNull yields null when the limit expires, and the elvis turns that into
   * VastFileDownloadTimeout; other failures already arrive as Result values.
   */
  override suspend fun getCreativeFile(creativeUrl: String, contentType: CreativeContentType): Result<File, VastError> = withContext(Dispatchers.IO + Job()) {
    withTimeoutOrNull(TIMEOUT) { getOrLoadMediaFile(creativeUrl) } ?: Result.Failure(VastError.VastFileDownloadTimeout)
  }

  override suspend fun getCreativeContent(creativeUrl: String, contentType: CreativeContentType): Result<String, VastError> = withContext(Dispatchers.IO + Job()) {
    withTimeoutOrNull(CONTENT_TIMEOUT) { getOrLoadMediaContent(creativeUrl, contentType) } ?: Result.Failure(VastError.VastFileDownloadTimeout)
  }

  internal suspend fun getOrLoadMediaFile(creativeUrl: String): Result<File, VastError> {

    if (creativeUrl.isEmpty()) return Result.Failure(VastError.VastFileEmptyUrlError)

    val cacheDir = getCacheDir() ?: return Result.Failure(VastError.VastGetCacheDirectoryError)

    // Hashing the URL gives every URL one fixed cache name, so repeated requests for it reuse the
    // stored file.
    val targetFile = File(cacheDir, creativeUrl.toMD5())

    // A zero-length file counts as missing and is downloaded again.
    if (targetFile.exists() && targetFile.length() > 0) {
      return Result.Success(targetFile)
    }

    // The body is written here first, so a partial download never sits under the cache name; the
    // TEMP prefix lets cleanup find leftovers.
    val tempFile = File(cacheDir, randomTempFileName())
    try {
      val statement = httpClient.prepareRequest {
        url(creativeUrl)
        method = HttpMethod.Get
      }
      val response = statement.execute()
      if (!response.status.isSuccess()) return Result.Failure(VastError.VastFileDownloadHttpError)

      val channel = response.bodyAsChannel()
      channel.copyAndClose(tempFile.writeChannel())
      // After a rename the temp path no longer exists, so the delete in finally only acts when the
      // copy or rename did not happen.
      tempFile.renameTo(targetFile)

      return Result.Success(targetFile)

    } catch (e: Exception) {
      Log.e(TAG, e.toString())
      return Result.Failure(VastError.VastFileDownloadException)
    } finally {
      // Runs on every exit, including the HTTP error return and exceptions.
      tempFile.delete()
    }
  }

  internal suspend fun getOrLoadMediaContent(creativeUrl: String, contentType: CreativeContentType): Result<String, VastError> {
    if (creativeUrl.isEmpty()) return Result.Failure(VastError.VastFileEmptyUrlError)

    try {
      val statement = httpClient.prepareRequest {
        url(creativeUrl)
        method = HttpMethod.Get
      }
      val response = statement.execute()
      if (!response.status.isSuccess()) return Result.Failure(VastError.VastFileDownloadHttpError)

      // Only HTML is altered; every other content type is returned exactly as received.
      val content = when(contentType) {
        CreativeContentType.HTML -> cleanHtmlContent(response.bodyAsText())
        else -> response.bodyAsText()
      }
      return Result.Success(content)

    } catch (e: Exception) {
      Log.e(TAG, e.toString())
      return Result.Failure(VastError.VastFileDownloadException)
    }
  }

  /**
   * Example: a body "<div/>" becomes the mraid.js script tag, a newline, then "<div/>".
   */
  private fun cleanHtmlContent(content: String): String {
    val mraidImport = """<script src="mraid.js"></script>"""
    return mraidImport + "\n" + content
  }

  override fun tryCleanup() {
    val job = cleanupJob
    if (null != job && job.isActive) {
      // Existing job is still active
      return
    } else {
      cleanupJob = cleanupScope.launch {
        val targetDir = getCacheDir() ?: return@launch

        // 1. Remove files expired by ttl
        kotlin.runCatching {
          deleteFiles(targetDir) { file ->
            file.isExpiredAsset()
          }
        }

        // 2. Check for low disk remaining space to clean
        kotlin.runCatching {
          val space = targetDir.freeSpace
          // Zero free space is outside the range and triggers nothing; 5 MiB free deletes TEMP
          // files, 20 MiB free does not.
          if (space in 1..<MIN_CACHE_SIZE_BYTES) {
            deleteFiles(targetDir) { file ->
              file.isTempAsset()
            }
          }
        }
      }
    }
  }

  private fun deleteFiles(dir: File, predicate: (file: File) -> Boolean) {
    // When listFiles returns null, for example because the directory can't be read, nothing is
    // deleted.
    dir.listFiles { file -> predicate.invoke(file) }?.forEach { file -> file.delete() }
  }

  internal fun File.isTempAsset() = this.name.startsWith(TEMP)

  internal fun File.isExpiredAsset(): Boolean {
    val assetLastModified = this.lastModified()
    // A lastModified of 0 is never treated as expired; with the 604,800,000 ms TTL, a file
    // modified eight days ago is deleted.
    return assetLastModified > 0 && System.currentTimeMillis() - assetLastModified > ASSET_DEFAULT_TTL
  }
  private fun getCacheDir(): File? {
    return try {
      // getDir creates the private directory if it does not exist yet.
      appContext.getDir(CACHE_DIR, Context.MODE_PRIVATE)
    } catch (e: Exception) {
      Log.e(TAG, e.toString())
      return null
    }
  }

  companion object {
    private val TIMEOUT = 60.seconds
    private val CONTENT_TIMEOUT = 60.seconds

    private const val CACHE_DIR = "adn_assets"
    private const val TEMP = "TEMP"
    private const val MIN_CACHE_SIZE_BYTES  = 10 * 1024 * 1024
    private const val ASSET_DEFAULT_TTL  = 604_800_000 // 7 days
    private const val TAG = "VastMediaRepository"

    /**
     * Millisecond time plus a random UUID keeps concurrent downloads from sharing a temp file.
     */
    private fun randomTempFileName() = TEMP + System.currentTimeMillis() + "_" + UUID.randomUUID()
  }
}
