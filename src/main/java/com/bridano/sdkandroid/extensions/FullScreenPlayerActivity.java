/*
 * Plays a campaign video full screen from the URL passed as the "urlOfcampaignToPlay" intent
 * extra, and closes at once when that extra is absent. The layout and video view are looked up by
 * resource name and a media controller is attached. Playback resumes from the position kept in the
 * saved instance state across recreation; onResume restarts playback and onStop pauses it.
 */
package com.bridano.sdkandroid.extensions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class FullScreenPlayerActivity extends Activity {

    // ----------------------------------------------------------------- properties

    private VideoView videoView;

    /**
     * Playback offset in milliseconds, restored from saved state; 0 means play from the start.
     */
    private int savedPosition = 0;

    // Logged wrapper around Intent.getExtras(); returns an empty Bundle for a null intent
    public static Bundle intentGetExtras(Intent p0) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (p0 == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return p0.getExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("vc__activity_full_screen_player", "layout", getPackageName()));
        videoView = (VideoView) findViewById(getResources().getIdentifier("vc__fullscreen_player_video_view", "id", getPackageName()));

        if(savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("currentPosition");
        }

        // The URL extra is required; without it the activity finishes without showing anything.
        if (getIntent() != null &&
            intentGetExtras(getIntent()) != null &&
            intentGetExtras(getIntent()).getString("urlOfcampaignToPlay") != null) {
            String s =  intentGetExtras(getIntent()).getString("urlOfcampaignToPlay");
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(s);

            // A saved 12000, for example, resumes twelve seconds in, while 0 skips the seek.
            if(savedPosition != 0) videoView.seekTo(savedPosition);
            videoView.start();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoView != null) videoView.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current offset under the same key that onCreate reads back.
        outState.putInt("currentPosition", videoView.getCurrentPosition());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(videoView != null) videoView.pause();
    }
}
