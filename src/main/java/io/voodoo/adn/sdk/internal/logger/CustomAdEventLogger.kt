/*
 * Receives each event that AdEventLogger forwards while verbose mode is on.
 */
package io.voodoo.adn.sdk.internal.logger

interface CustomAdEventLogger {
    fun log(event: AdLogEvent)
}
