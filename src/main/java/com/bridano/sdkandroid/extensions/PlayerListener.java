package com.bridano.sdkandroid.extensions;

/**
 * What the playback worker tells the player screen.
 */
interface PlayerListener {

    /** 1 playing, 0 paused. */
    void onStateChanged(int state);

    void onReady(boolean ready);

    void onPlaybackError();

    /** The user tapped the video at this position (ms). */
    void onSeekRequested(int position);

    void onPlaybackCompleted();

    /** Current position (ms), polled while playing. */
    void onProgressUpdate(int position);
}
