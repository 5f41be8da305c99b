/*
 * Describes playback as either finished with a total length, or at a position within that total.
 */
package io.voodoo.adn.sdk.internal.core.shared.model

sealed class PlaybackProgress {

    class Finished(
        val totalDurationMillis: Long
    ) : PlaybackProgress()

    data class Position(
        val currentPositionMillis: Long,
        val totalDurationMillis: Long,
    ) : PlaybackProgress()

}
