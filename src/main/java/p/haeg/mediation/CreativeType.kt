/*
 * Ad creative kinds with numeric ids, where UNKNOWN uses -1.
 */
package p.haeg.mediation

enum class CreativeType(public val typeId: Int) {
    UNKNOWN(-1),
    NORMAL(1),
    VIDEO(2),
    MRAID(3)

}
