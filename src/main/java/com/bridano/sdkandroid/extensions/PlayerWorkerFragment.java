/*
 * Plays one video file through a MediaPlayer drawn on the activity's vc__surfaceview and reports
 * to a PlayerListener. onCreate reads the path and campaign from the arguments and records an
 * AdVideoStart event. onActivityCreated finds the views and registers a SurfaceHolder callback.
 * onStart and onResume create the player, which prepareAsync readies in the background. onPrepared
 * then sizes the surface, attaches it, seeks or starts, and begins posting ProgressRunnable. The
 * fields seekPosition, playWhenReady, readyForPlayback and active are shared by the lifecycle
 * methods, the surface callback and the MediaPlayer listeners. They decide whether a newly
 * available surface or a restart begins playback, restores a position or does nothing. onStop,
 * surfaceDestroyed and deactivate save the position and release the player.
 */
package com.bridano.sdkandroid.extensions;

import android.Manifest;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridano.sdkandroid.core.AdEventTracker;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.DevLog;
import com.bridano.sdkandroid.core.ExceptionReporter;
import com.bridano.sdkandroid.core.PermissionChecker;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.SdkManager;

public class PlayerWorkerFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, View.OnTouchListener {
    /**
     * Touch target: touching it asks the listener to seek to the current position.
     */
    private LinearLayout gradientOverlay;
    /**
     * Null means no callback is registered; releasePlayer() clears it so the next start or resume
     * registers a fresh one.
     */
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceView surfaceView;
    private String videoPath;
    private Campaign campaign;
    private int duration;
    /**
     * -1 means there is no saved position; otherwise it is the MediaPlayer position, in
     * milliseconds, to restore after preparing.
     */
    private int seekPosition = -1;
    /**
     * Cleared when the user pauses through togglePlayback(); while false, neither a new surface
     * nor a finished seek starts playback.
     */
    private boolean playWhenReady = true;
    /**
     * Once deactivate() clears it, the lifecycle methods and the surface callback no longer create
     * or start a player.
     */
    private boolean active = true;
    MediaPlayer mediaPlayer;
    /**
     * Lets surfaceCreated attach the display only to a player that is already prepared. It is set
     * in onPrepared or onStart and cleared by releasePlayer().
     */
    boolean readyForPlayback = true;
    Handler handler;
    Runnable progressRunnable;

    PlayerListener playerListener;

    private SurfaceHolder.Callback createSurfaceCallback() {
        return new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!active) {
                    return;
                }
                // Surface ready and player prepared: attach the display, then start, or restore
                // the saved position if playback is held.
                if (PlayerWorkerFragment.this != null && mediaPlayer != null && readyForPlayback) {
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                    if (playWhenReady) {
                        if (PlayerWorkerFragment.this != null) {
                            mediaPlayer.start();
                        }
                        if (playerListener != null) {
                            playerListener.onStateChanged(1);
                        }
                    } else if (seekPosition != -1) {
                        mediaPlayer.seekTo(seekPosition);
                        if (PlayerWorkerFragment.this != null) {
                            playerListener.onReady(true);
                        }
                    }
                } else if (surfaceView.getHolder() != null && surfaceCallback == null) {
                    // The player is not ready yet, so the callback registers itself if none is
                    // recorded, and the next surface event is handled again.
                    surfaceCallback = this;
                    surfaceView.getHolder().addCallback(surfaceCallback);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (!active) {
                    return;
                }
                // The position is saved only if the player was playing; a paused player keeps
                // whatever seekPosition already held.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        seekPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.pause();
                    }
                    releasePlayer();
                }
            }
        };
    }

    /**
     * Stop, reset and release run in that order before the field is nulled. With no player, it
     * only unregisters the callback and clears readyForPlayback.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = null;
        readyForPlayback = false;
    }

    final void updateVideoSize() {
        try {
            // Letterbox or pillarbox. A 1920x1080 video (about 1.78) on a 1080x2340 screen (about
            // 0.46) is wider than the screen, so the width fills and the height becomes 1080/1.78,
            // about 607 px. On a 2340x1080 screen (about 2.17) the height fills and the width
            // becomes 1.78*1080, about 1920 px.
            float videoProportion = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            float screenProportion = (float) screenWidth / (float) screenHeight;
            android.view.ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            if (videoProportion > screenProportion) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = (int) ((float) screenWidth / videoProportion);
            } else {
                lp.width = (int) (videoProportion * (float) screenHeight);
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            surfaceView.setLayoutParams(lp);
        } catch (Exception e) {
            ExceptionReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
            if (playerListener != null) {
                playerListener.onPlaybackError();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Builds a new MediaPlayer on each call. prepareAsync returns at once, and the player is only
     * usable after onPrepared. A partial wake lock is requested only when the app holds WAKE_LOCK.
     */
    private void preparePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));
            mediaPlayer.setOnPreparedListener(this);
            if (PermissionChecker.hasPermission(Manifest.permission.WAKE_LOCK, getActivity())) {
                mediaPlayer.setWakeMode(getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DevLog.log(false, "PlayerWorkerFragment", e.getMessage(), DevLog.Level.LOG_ERROR);
            ExceptionReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
            if (playerListener != null) {
                playerListener.onPlaybackError();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * The path is always stored. The campaign is optional, and without it onCreate records no
     * AdVideoStart event.
     */
    public static PlayerWorkerFragment newInstance(String videoPath, Campaign campaign) {
        PlayerWorkerFragment f = new PlayerWorkerFragment();
        Bundle args = new Bundle();
        args.putString("VIDEO_PATH_KEY", videoPath);
        if (campaign != null) {
            args.putSerializable("AD_VIDEO_START_CAMPAIGN", campaign);
            if (f == null) {
                return f;
            }
        }
        f.setArguments(args);
        return f;
    }

    /**
     * Returns whether it actually paused, so a caller resumes only what it paused. Unlike
     * togglePlayback(), it leaves playWhenReady as is and does not notify the listener.
     */
    public boolean pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            return true;
        }
        return false;
    }

    public void resumeIfPaused() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Resizes only while a player exists, because updateVideoSize reads its video dimensions.
     */
    public void refreshVideoSize() {
        if (mediaPlayer != null && PlayerWorkerFragment.this != null) {
            updateVideoSize();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PlayerWorkerFragment.this != null) {
            super.onActivityCreated(savedInstanceState);
        }
        if (!active) {
            return;
        }

        surfaceView = (SurfaceView) getActivity().findViewById(getResources().getIdentifier("vc__surfaceview", "id", getActivity().getPackageName()));
        gradientOverlay = (LinearLayout) getActivity().findViewById(getResources().getIdentifier("vc__gradient_overlay", "id", getActivity().getPackageName()));
        try {
            gradientOverlay.setOnTouchListener(this);
        } catch (Exception e) {
            DevLog.log(false, "PlayerWorkerFragment", "ShadowLayoutMain is null. Can't add a Touch listener. Exception : \n" + Log.getStackTraceString(e), DevLog.Level.LOG_DEV);
        }
        if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback == null) {
            surfaceCallback = createSurfaceCallback();
            surfaceView.getHolder().addCallback(surfaceCallback);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playerListener != null) {
            playerListener.onPlaybackCompleted();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PlayerWorkerFragment.this != null) {
            super.onCreate(savedInstanceState);
        }
        if (!active) {
            return;
        }

        if (PlayerWorkerFragment.this != null) {
            setRetainInstance(true);
        }
        if (getArguments() != null) {
            this.videoPath = getArguments().getString("VIDEO_PATH_KEY");
            if (getArguments().containsKey("AD_VIDEO_START_CAMPAIGN")) {
                this.campaign = (Campaign) getArguments().getSerializable("AD_VIDEO_START_CAMPAIGN");
                // The AdVideoStart event is recorded only when an SDK manager with a current
                // session exists.
                if (SdkManager.getInstance() != null && SdkManager.getInstance().getCurrentSession() != null) {
                    AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoStart, null, SdkManager.getInstance().getCurrentSession(), "PlayerWorkerFragment");
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
        if (playerListener != null) {
            playerListener.onPlaybackError();
        }
        return true;
    }

    @Override
    public void onPause() {
        if (PlayerWorkerFragment.this != null) {
            super.onPause();
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            if (playerListener != null) {
                playerListener.onPlaybackError();
                return;
            }
        } else {
            this.duration = mediaPlayer.getDuration();
            if (surfaceView != null && PlayerWorkerFragment.this != null) {
                updateVideoSize();
            }
            if (surfaceView != null && surfaceView.getHolder() != null && surfaceView.getHolder().getSurface() != null
                    && surfaceView.getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            if (seekPosition != -1) {
                mediaPlayer.seekTo(seekPosition);
            } else if (playWhenReady) {
                mediaPlayer.start();
                if (playerListener != null) {
                    playerListener.onStateChanged(1);
                }
            }
            readyForPlayback = true;
            handler = new Handler();
            progressRunnable = new ProgressRunnable(this);
            handler.post(progressRunnable);
            if (playerListener != null) {
                playerListener.onReady(true);
                return;
            }
        }
    }

    @Override
    public void onResume() {
        if (surfaceView != null) {
            if (active && mediaPlayer == null) {
                preparePlayer();
                if (surfaceView.getHolder() != null && surfaceCallback == null) {
                    surfaceCallback = createSurfaceCallback();
                    surfaceView.getHolder().addCallback(surfaceCallback);
                }
            }
            surfaceView.setVisibility(View.VISIBLE);
            if (PlayerWorkerFragment.this != null) {
                super.onResume();
            }
        } else if (PlayerWorkerFragment.this != null) {
            super.onResume();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (playWhenReady) {
            mediaPlayer.start();
            if (playerListener != null) {
                playerListener.onStateChanged(1);
            }
        }
    }

    @Override
    public void onStart() {
        if (PlayerWorkerFragment.this != null) {
            super.onStart();
        }
        if (!active) {
            return;
        }
        readyForPlayback = mediaPlayer != null;
        if (mediaPlayer == null) {
            if (PlayerWorkerFragment.this != null) {
                preparePlayer();
            }
            if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback == null) {
                surfaceCallback = createSurfaceCallback();
                surfaceView.getHolder().addCallback(surfaceCallback);
                return;
            }
        }
    }

    @Override
    public void onStop() {
        if (PlayerWorkerFragment.this != null) {
            super.onStop();
        }
        if (!active) {
            return;
        }
        if (!getActivity().isChangingConfigurations()) {
            if (mediaPlayer != null) {
                seekPosition = mediaPlayer.getCurrentPosition();
                readyForPlayback = false;
                if (PlayerWorkerFragment.this != null) {
                    releasePlayer();
                }
            } else {
                seekPosition = -1;
                releasePlayer();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        if (gradientOverlay != null && view.getId() == gradientOverlay.getId() && mediaPlayer != null && mediaPlayer.getCurrentPosition() < this.duration && playerListener != null) {
            this.playerListener.onSeekRequested(mediaPlayer.getCurrentPosition());
        }
        return false;
    }

    /**
     * Permanent: after this, no lifecycle or surface callback creates or starts a player again.
     */
    public void deactivate() {
        active = false;
        if (PlayerWorkerFragment.this != null) {
            releasePlayer();
        }
    }

    /**
     * Switches between pause and play and records the choice in playWhenReady. It reports state 0
     * after a pause and 1 after a start, the same codes used elsewhere in this class.
     */
    public void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playWhenReady = false;
                mediaPlayer.pause();
                if (playerListener != null) {
                    playerListener.onStateChanged(0);
                }
            } else {
                playWhenReady = true;
                mediaPlayer.start();
                if (playerListener != null) {
                    playerListener.onStateChanged(1);
                }
            }
        }
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }
}
