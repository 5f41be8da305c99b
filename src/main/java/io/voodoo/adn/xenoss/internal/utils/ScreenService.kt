/*
 * Defines a suspending provider of ScreenData that callers invoke like a function.
 */
package io.voodoo.adn.xenoss.internal.utils

internal interface ScreenService {
    suspend operator fun invoke(): ScreenData
}
