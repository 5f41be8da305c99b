/*
 * Fetches an ad creative by URL and content type, as a file or as text, reporting failures as a
 * VastError; it also offers cleanup.
 */
package io.voodoo.adn.xenoss.internal.utils

import io.voodoo.adn.xenoss.internal.vast.model.VastError
import java.io.File

internal interface AdCreativeRepository {
    suspend fun getCreativeFile(
        creativeUrl: String,
        contentType: CreativeContentType,
    ): Result<File, VastError>

    suspend fun getCreativeContent(
        creativeUrl: String,
        contentType: CreativeContentType
    ): Result<String, VastError>

    fun tryCleanup()
}
