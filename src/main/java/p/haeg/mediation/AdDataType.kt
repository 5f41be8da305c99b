/*
 * Labels ad payload kinds by fixed integer id, with UNKNOWN at -1.
 */
package p.haeg.mediation

enum class AdDataType(val id: Int) {
    UNKNOWN(-1),
    JSON(1),
    VAST(2),
    MRAID(3);
}
