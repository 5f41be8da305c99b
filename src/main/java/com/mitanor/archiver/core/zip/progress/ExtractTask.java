package com.mitanor.archiver.core.zip.progress;

/**
 * Progress of one extraction that runs on a thread of its own: BUSY until it ends, then READY with
 * its result.
 */
public class ExtractTask {

    public enum ExtractState {READY, BUSY}

    public enum ExtractResult {SUCCESS, ERROR, CANCELLED}

    private volatile ExtractState state = ExtractState.BUSY;
    private volatile ExtractResult result;
    private volatile int progress;
    private volatile String errorMessage;

    public ExtractState getState() {
        return state;
    }

    /** Percent of the bytes written so far. */
    public int getProgress() {
        return progress;
    }

    public ExtractResult getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void finish(ExtractResult result, String errorMessage) {
        this.result = result;
        this.errorMessage = errorMessage;
        this.state = ExtractState.READY;
    }
}
