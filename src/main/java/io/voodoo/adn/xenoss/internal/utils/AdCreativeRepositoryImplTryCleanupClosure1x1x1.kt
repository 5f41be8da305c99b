package io.voodoo.adn.xenoss.internal.utils

import java.io.File

// Matches assets that are temporary or expired and may be deleted.
internal class AdCreativeRepositoryImplTryCleanupClosure1x1x1(
    private val repository: AdCreativeRepositoryImpl
) : (File) -> Boolean {

    /**
     * True for a file that is temporary or expired, so either condition alone marks it for
     * deletion.
     */
    override fun invoke(file: File): Boolean {
        return repository.isTempAsset(file) || repository.isExpiredAsset(file)
    }
}
