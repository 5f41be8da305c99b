/*
 * Predicate that accepts only regular files and rejects directories.
 */
package io.voodoo.adn.xenoss.internal.utils

import java.io.File

internal object AdCreativeRepositoryImplTryCleanupClosure1x2x1 : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        return file.isFile
    }
}
