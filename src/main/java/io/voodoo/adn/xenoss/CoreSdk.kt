package io.voodoo.adn.xenoss

import android.content.Context
import io.ktor.client.plugins.logging.Logger
import io.voodoo.adn.xenoss.internal.utils.ApplicationContext
import io.voodoo.adn.sdk.internal.core.shared.repository.adCreativeRepository
import io.voodoo.adn.xenoss.internal.utils.setCustomUserAgent
import io.voodoo.adn.xenoss.internal.utils.setHttpLogger

/**
 * Core SDK facade class.
 *
 * CoreSdk allows initialization of the SDK.
 */
object CoreSdk {
    /**
     * Initialize the SDK, must be called once when application starts.
     * @param context The application context
     * @param userAgent User agent set by partner
     * @param logger Logger of the partner
     */
    fun init(context: Context, userAgent: String, logger: Logger?) {
        // The context is stored before the other steps, so later helpers that read
        // ApplicationContext can find it.
        ApplicationContext.update(context)
        setCustomUserAgent(userAgent)
        setHttpLogger(logger)
        // Stale cached creatives are removed at startup; it is named as an attempt, so init
        // continues even when nothing can be cleaned.
        adCreativeRepository().tryCleanup()
    }
}
