/*
 * Hands every caller one lazily created WebBrowserUserAgentService built on applicationContext.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

import io.voodoo.adn.sdk.internal.core.shared.utils.applicationContext

private val Instance: WebBrowserUserAgentService by lazy {
    WebBrowserUserAgentService(applicationContext)
}

internal fun UserAgentService(): UserAgentService = Instance
