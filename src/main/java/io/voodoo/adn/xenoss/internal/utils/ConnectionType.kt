/*
 * Lists the connection kinds, each carrying the lowercase string used to report it; cellular is
 * split by generation where the subtype is known.
 */
package io.voodoo.adn.xenoss.internal.utils

internal enum class ConnectionType(val value: String) {
    Mobile2g("2g"),
    Mobile3g("3g"),
    Mobile4g("4g"),
    Mobile5g("5g"),
    Mobile("cellular"),
    MobileUnknown("cellularUnknown"),
    WIFI("wifi"),
    Ethernet("ethernet"),
    Unknown("unknown")
}
