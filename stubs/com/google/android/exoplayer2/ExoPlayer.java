// Stand-in for ExoPlayer 2's ExoPlayer (a Google Maven AAR, not reachable here). It hands the work on to
// Android's own android.media.MediaPlayer: prepare, play, pause, seek, volume, position and duration, with
// the Player.Listener events (state changes, playing changes, first frame, errors).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {

    public static final class Builder {
        private final Context context;
        private boolean pauseAtEndOfMediaItems;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPauseAtEndOfMediaItems(boolean pauseAtEndOfMediaItems) {
            this.pauseAtEndOfMediaItems = pauseAtEndOfMediaItems;
            return this;
        }

        /**
         * This stub drops pauseAtEndOfMediaItems. ExoPlayer's builder applies it, so playback
         * pauses at the end of each item.
         */
        public ExoPlayer build() {
            return new ExoPlayer(context);
        }
    }

    private final Context context;
    private final List<Player.Listener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaItem mediaItem;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean playing;
    private float volume = 1f;
    private SurfaceHolder surfaceHolder;

    ExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playWhenReady) play(); else pause();
    }

    /** Called by StyledPlayerView when its surface is ready. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null && holder != null) mediaPlayer.setDisplay(holder);
    }

    public void prepare() {
        if (mediaItem == null) return;
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.setVolume(volume, volume);
            notifyState(STATE_READY);
            if (playWhenReady) play();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setPlaying(false);
            notifyState(STATE_ENDED);
        });
        // In this stub an error leaves the playback state unchanged. ExoPlayer moves to STATE_IDLE
        // and reports that state change.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlaying(false);
            PlaybackException error = new PlaybackException("MediaPlayer error " + what + "/" + extra, null,
                    what == MediaPlayer.MEDIA_ERROR_IO ? PlaybackException.ERROR_CODE_IO_UNSPECIFIED : PlaybackException.ERROR_CODE_UNSPECIFIED);
            for (Player.Listener listener : new ArrayList<>(listeners)) listener.onPlayerError(error);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (Player.Listener listener : new ArrayList<>(listeners)) listener.onRenderedFirstFrame();
            }
            return false;
        });
        try {
            mediaPlayer.setDataSource(context, Uri.parse(mediaItem.uri));
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            notifyState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            PlaybackException error = new PlaybackException(e.getMessage(), e, PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
            for (Player.Listener listener : new ArrayList<>(listeners)) listener.onPlayerError(error);
        }
    }

    public void play() {
        playWhenReady = true;
        if (mediaPlayer != null && prepared && !playing) {
            boolean firstStart = mediaPlayer.getCurrentPosition() == 0;
            mediaPlayer.start();
            setPlaying(true);
            if (firstStart && surfaceHolder == null) {
                // Without a surface no frame is rendered; playback start stands for it.
                for (Player.Listener listener : new ArrayList<>(listeners)) listener.onRenderedFirstFrame();
            }
        }
    }

    public void pause() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared && playing) {
            mediaPlayer.pause();
            setPlaying(false);
        }
    }

    /**
     * This stub drops a seek made before preparation. ExoPlayer keeps the position and starts
     * playback from it.
     */
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null && prepared) mediaPlayer.setVolume(volume, volume);
    }

    /**
     * An unknown duration gives 0 in this stub, whereas ExoPlayer gives C.TIME_UNSET.
     */
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0L;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * This stub can be prepared again after release. ExoPlayer must not be used once it is
     * released.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playing = false;
    }

    private void setPlaying(boolean value) {
        if (playing == value) return;
        playing = value;
        for (Player.Listener listener : new ArrayList<>(listeners)) listener.onIsPlayingChanged(value);
    }

    private void notifyState(int state) {
        for (Player.Listener listener : new ArrayList<>(listeners)) listener.onPlaybackStateChanged(state);
    }
}
