/*
 * Posted task that calls the player fragment's guaranteed-completion handling with the playback
 * position fixed when the task was created.
 */
package com.bridano.sdkandroid.extensions;

class GuaranteedCompleteRunnable implements Runnable {

    private final PlayerFragment fragment;
    private final int position;

    GuaranteedCompleteRunnable(PlayerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.onGuaranteedComplete(position);
    }
}
