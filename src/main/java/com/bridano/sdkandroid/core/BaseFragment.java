package com.bridano.sdkandroid.core;

import android.app.Fragment;

/**
 * Base of the ad's screens: holds the campaign and settings, and takes the back key.
 */
public class BaseFragment extends Fragment {

    protected Campaign campaign;

    protected AppSettings settings;

    /** Back pressed while this screen is on top: the player cancels, the landing page goes back to the game. */
    public void handleBackPress() {
        onUserCancel();
        onUserBackToGame();
    }

    public void onUserCancel() {
    }

    public void onUserBackToGame() {
    }
}
