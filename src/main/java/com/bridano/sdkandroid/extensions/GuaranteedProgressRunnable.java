/*
 * Posted task that fills the progress bar: the value is never below max, e.g. position 3000 with
 * max 5000 sets 5000.
 */
package com.bridano.sdkandroid.extensions;

/**
 * Past the guaranteed part the progress bar stays full.
 */
class GuaranteedProgressRunnable implements Runnable {

    private final PlayerFragment fragment;
    private final int position;

    GuaranteedProgressRunnable(PlayerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.progressBar.setProgress(Math.max(position, fragment.progressBar.getMax()));
    }
}
