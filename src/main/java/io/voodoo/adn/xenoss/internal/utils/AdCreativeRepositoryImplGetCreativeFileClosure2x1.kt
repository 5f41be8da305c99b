/*
 * Exposes the repository's cached-or-loaded file lookup as a suspend function that takes a
 * CoroutineScope, so it fits where such a lambda is expected; the scope argument is ignored.
 */
package io.voodoo.adn.xenoss.internal.utils

import io.voodoo.adn.xenoss.internal.vast.model.VastError
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Loads the creative's file (or returns the cached copy).
internal class AdCreativeRepositoryImplGetCreativeFileClosure2x1(
    private val repository: AdCreativeRepositoryImpl,
    private val creativeUrl: String
) : suspend (CoroutineScope) -> Result<File, VastError> {

    override suspend fun invoke(scope: CoroutineScope): Result<File, VastError> {
        return repository.getOrLoadMediaFile(creativeUrl)
    }
}
