// Stand-in for the Mintegral SDK's video player view (closed SDK): plays the campaign's video in a VideoView and
// tells its listener when it starts (10), fails (12) and ends (17).
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

public class MintegralVideoView extends MintegralBaseView {
    private VideoView videoView;
    private String playURL;
    private int soundState;
    private int videoSkipTime;
    private int bufferTimeout;

    public MintegralVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 plays muted. */
    public void setSoundState(int soundState) {
        this.soundState = soundState;
    }

    public void setPlayURL(String playURL) {
        this.playURL = playURL;
    }

    public void setVideoSkipTime(int videoSkipTime) {
        this.videoSkipTime = videoSkipTime;
    }

    public void setBufferTimeout(int bufferTimeout) {
        this.bufferTimeout = bufferTimeout;
    }

    @Override
    public void preLoadData() {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        videoView.setOnPreparedListener(player -> {
            if (soundState == 1) {
                player.setVolume(0f, 0f);
            }
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            d.a(12, "play error " + what);
            return true;
        });
        videoView.setOnCompletionListener(player -> d.a(17, ""));
        videoView.setVideoPath(playURL);
    }

    @Override
    public void defaultShow() {
        super.defaultShow();
        videoView.start();
        d.a(10, "");
    }

    /** 1 plays, 2 pauses. */
    public void videoOperate(int operation) {
        if (operation == 1) {
            videoView.start();
        } else if (operation == 2) {
            videoView.pause();
        }
    }

    /** {"progress": the played part of the video, 0.0 to 1.0}. */
    public String getCurrentProgress() throws JSONException {
        int duration = videoView.getDuration();
        float progress = duration > 0 ? (float) videoView.getCurrentPosition() / duration : 0f;
        return new JSONObject().put("progress", String.valueOf(progress)).toString();
    }
}
