/*
 * Records a player's initial volume state, whether muting worked, its duration (default -1) and
 * its video URL.
 */
package p.haeg.mediation

data class PlayerInfo(
    val initialPlaybackState: VolumeState,
    val wasAbleToMute: Boolean,
    val duration: Long = -1,
    val videoUrl: String? = null
)
