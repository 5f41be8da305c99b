/*
 * Turns volume-change broadcasts into the campaign's mute and unmute tracking requests, using the
 * settings given at construction to fill the URL macros. Both values are fixed for the receiver's
 * life.
 */
package com.bridano.sdkandroid.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tracks the player's mute and unmute: the media volume going to 0, or up from 0.
 */
public class VolumeChangeReceiver extends BroadcastReceiver {

    private final Campaign campaign;
    private final AppSettings settings;

    public VolumeChangeReceiver(Campaign campaign, AppSettings settings) {
        this.campaign = campaign;
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the music stream counts. Other streams, and broadcasts without the extra (read as
        // -1), are ignored.
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
        int previous = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
        // A missing extra reads as -1, so neither branch fires. A change from 3 to 0 tracks mute,
        // 0 to 2 tracks unmute, and 2 to 5 tracks nothing. The value is null, so [VALUE] becomes
        // empty.
        if (volume == 0 && previous > 0) {
            AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoVolumeMute, null, settings, "VolumeChangeReceiver");
        } else if (previous == 0 && volume > 0) {
            AdEventTracker.trackEvent(SdkContext.getContext(), campaign, Campaign.TrackingEvent.AdVideoVolumeUnmute, null, settings, "VolumeChangeReceiver");
        }
    }
}
