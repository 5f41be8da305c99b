package com.bridano.sdkandroid.extensions;

/**
 * End of the video: full progress bar, no time left.
 */
class CompletionRunnable implements Runnable {

    private final PlayerFragment fragment;

    CompletionRunnable(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressBar.setProgress(fragment.progressBar.getMax());
        fragment.timeLeftTextView.setText("0");
    }
}
