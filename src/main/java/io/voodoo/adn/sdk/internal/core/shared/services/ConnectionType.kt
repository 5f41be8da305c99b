/*
 * Lists the network connection kinds, each paired with a fixed string held in value.
 */
package io.voodoo.adn.sdk.internal.core.shared.services

internal enum class ConnectionType(val value: String) {
    Mobile2g("2g"),
    Mobile3g("3g"),
    Mobile4g("4g"),
    Mobile5g("5g"),
    MobileUnknown("cellularUnknown"),
    WIFI("wifi"),
    Ethernet("ethernet"),
    Unknown("unknown"),
}
