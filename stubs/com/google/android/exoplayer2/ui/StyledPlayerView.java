// Stand-in for ExoPlayer 2's StyledPlayerView (a Google Maven AAR): a FrameLayout holding a SurfaceView that
// the player draws into; no playback controls are drawn (useController is kept only as a flag).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.ExoPlayer;

public class StyledPlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private ExoPlayer player;
    private boolean useController = true;

    public StyledPlayerView(Context context) {
        this(context, null);
    }

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // The surface fills the whole view and this stub does no aspect-ratio fitting, whereas
        // StyledPlayerView fits the video's aspect ratio by default.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) player.setVideoSurfaceHolder(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) player.setVideoSurfaceHolder(null);
            }
        });
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    /**
     * This stub accepts a call from any thread, whereas StyledPlayerView requires the main thread.
     */
    public void setPlayer(ExoPlayer player) {
        if (this.player != null && this.player != player) this.player.setVideoSurfaceHolder(null);
        this.player = player;
        if (player != null && surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
        }
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
