/*
 * Describes a player's volume before any muting. ExoPlayerVolumeTracker only ever reports Muted or
 * UnMuted, never Unknown.
 */
package p.haeg.mediation

enum class VolumeState {
    Muted, UnMuted, Unknown
}
