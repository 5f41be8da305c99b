/*
 * Plays a video full screen from the URL passed in the "urlOfcampaignToPlay" intent extra, and
 * closes at once when that extra is missing. onCreate attaches a MediaController to the VideoView
 * and starts playback. After the activity is recreated, it resumes from the position stored under
 * "currentPosition". onSaveInstanceState writes that position, onStop pauses playback and onResume
 * starts it again.
 */
package com.bridano.sdkandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class FullScreenPlayerActivity extends Activity {

    private VideoView videoView;
    private int playbackPosition = 0;

    /**
     * Logs the call, then returns the intent's extras. A null intent gets the Bundle built by
     * DexBridge.generateEmptyObject instead of being dereferenced.
     */
    public static Bundle safedk_Intent_getExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if(intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vc__activity_full_screen_player);

        videoView = (VideoView) findViewById(R.id.vc__fullscreen_player_video_view);

        if(savedInstanceState != null) {
            // Restores the position that onSaveInstanceState stored, in milliseconds.
            playbackPosition = savedInstanceState.getInt("currentPosition");
        }
        if(getIntent()!= null &&
                safedk_Intent_getExtras(getIntent()) != null &&
                safedk_Intent_getExtras(getIntent()).getString("urlOfcampaignToPlay") != null) {
            String urlOfcampaignToPlay = safedk_Intent_getExtras(getIntent()).getString("urlOfcampaignToPlay");
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(urlOfcampaignToPlay);
            // Zero means a fresh start with nothing to seek to. A saved 12000 seeks to the
            // 12-second mark before start.
            if(playbackPosition != 0) {
                videoView.seekTo(playbackPosition);
            }
            videoView.start();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", videoView.getCurrentPosition());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoView != null) {
            videoView.pause();
        }
    }
}
