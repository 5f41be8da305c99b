/*
 * Hides the player's overlay controls when the fade-out animation ends, reading the player
 * fragment's shared state: the controlsHidden flag, its views, guaranteedComplete and the gradient
 * overlays. The flag is checked at the end, so controls shown again during the fade win.
 */
package com.bridano.sdkandroid.extensions;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Hides the player's controls once their fade-out has run, unless they were shown again meanwhile.
 */
class FadeOutListener implements Animation.AnimationListener {

    private final PlayerFragment fragment;

    FadeOutListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Controls shown again meanwhile leave the flag false, so every view stays visible.
        if (!fragment.controlsHidden) {
            return;
        }
        fragment.topTextView.setVisibility(View.INVISIBLE);
        fragment.playPauseImageView.setVisibility(View.INVISIBLE);
        fragment.timeLeftTextView.setVisibility(View.INVISIBLE);
        if (fragment.topImageView.getVisibility() == View.VISIBLE) {
            fragment.topImageView.setVisibility(View.INVISIBLE);
        }
        // The continue layout is hidden here only once the guaranteed part has completed.
        if (fragment.guaranteedComplete) {
            fragment.continueLayout.setVisibility(View.INVISIBLE);
        }
        for (FrameLayout gradientOverlay : fragment.gradientOverlays) {
            gradientOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
