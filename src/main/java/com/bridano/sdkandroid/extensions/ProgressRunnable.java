package com.bridano.sdkandroid.extensions;

/**
 * For the worker: polls the playing position every 25 ms and hands it to the player screen. The
 * quartile events fire on exact whole percents; steps under 1 % pass each of them for any part of
 * 4 s or more. For the player screen: shows a position on the progress bar and the time left.
 */
class ProgressRunnable implements Runnable {

    private final PlayerWorkerFragment worker;
    private final PlayerFragment fragment;
    private final int position;

    ProgressRunnable(PlayerWorkerFragment worker) {
        this.worker = worker;
        this.fragment = null;
        this.position = 0;
    }

    ProgressRunnable(PlayerFragment fragment, int position) {
        this.worker = null;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (worker != null) {
            if (worker.mediaPlayer != null && worker.readyForPlayback) {
                if (worker.mediaPlayer.isPlaying() && worker.playerListener != null) {
                    worker.playerListener.onProgressUpdate(worker.mediaPlayer.getCurrentPosition());
                }
                worker.handler.postDelayed(this, 25);
            }
            return;
        }
        fragment.progressBar.setProgress(position);
        // Whole seconds left of the guaranteed part, rounded up.
        int left = (int) Math.ceil((fragment.progressBar.getMax() - position) / 1000.0);
        fragment.timeLeftTextView.setText(String.valueOf(Math.max(left, 0)));
        fragment.checkGuaranteedDuration(position);
    }
}
