/*
 * Single-method callback that receives PlayerInfo; it can be passed as a lambda.
 */
package p.haeg.mediation

fun interface PlayerInfoCallback {
	fun onPlayerInfo(playerInfo: PlayerInfo)
}
