package com.bridano.sdkandroid.extensions;

import android.view.View;

/**
 * Shows the landing page's back-to-game button once the campaign's delay is over.
 */
class LandingHideRunnable implements Runnable {

    private final LandingFragment fragment;

    LandingHideRunnable(LandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.topImageView != null) {
            fragment.topImageView.setVisibility(View.VISIBLE);
        }
    }
}
