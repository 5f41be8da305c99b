/*
 * Suspending source of ScreenData, called as a function through invoke.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

internal interface ScreenService {
    suspend operator fun invoke(): ScreenData
}
