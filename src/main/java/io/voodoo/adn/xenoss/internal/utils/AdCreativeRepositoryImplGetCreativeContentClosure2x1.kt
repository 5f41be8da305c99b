package io.voodoo.adn.xenoss.internal.utils

import io.voodoo.adn.xenoss.internal.vast.model.VastError
import kotlinx.coroutines.CoroutineScope

// Loads the creative's content (or returns the cached copy) for the given content type.
internal class AdCreativeRepositoryImplGetCreativeContentClosure2x1(
    private val repository: AdCreativeRepositoryImpl,
    private val creativeUrl: String,
    private val contentType: CreativeContentType
) : suspend (CoroutineScope) -> Result<String, VastError> {

    /**
     * The scope argument is unused; the call goes straight to the repository, which decides
     * between its cached copy and a fresh load.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<String, VastError> {
        return repository.getOrLoadMediaContent(creativeUrl, contentType)
    }
}
