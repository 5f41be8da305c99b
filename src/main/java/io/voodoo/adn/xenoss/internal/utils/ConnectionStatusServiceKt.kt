/*
 * Supplies one lazily created ConnectionStatusServiceImpl, built from the application context and
 * shared by all callers.
 */
package io.voodoo.adn.xenoss.internal.utils

internal fun ConnectionStatusService() : ConnectionStatusService = Instance

private val Instance : ConnectionStatusServiceImpl by lazy {
    ConnectionStatusServiceImpl(applicationContext())
}
