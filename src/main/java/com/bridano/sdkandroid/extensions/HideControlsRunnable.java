/*
 * Delayed auto-hide that toggles controls only while they are shown, so firing after a manual hide
 * keeps them hidden.
 */
package com.bridano.sdkandroid.extensions;

/**
 * Auto-hide of the player's controls.
 */
class HideControlsRunnable implements Runnable {

    private final PlayerFragment fragment;

    HideControlsRunnable(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.controlsHidden) {
            fragment.toggleControls(fragment.progressBar.getProgress());
        }
    }
}
