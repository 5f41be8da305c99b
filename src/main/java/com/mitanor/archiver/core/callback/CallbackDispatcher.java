/*
 * Writes a log line under the tag archiverPlugin for each listener event it is given, naming the
 * listener's class and the event. It never calls the listener back, so a listener can call it from
 * inside its own callbacks without looping. Errors are logged as warnings with their stack trace,
 * and every other event as a debug line.
 */
package com.mitanor.archiver.core.callback;

import android.util.Log;

/**
 * Logs the events a listener passes on; it is called from inside the listener's own methods, so it
 * never calls the listener back.
 */
public class CallbackDispatcher {
    private static final String TAG = "archiverPlugin";

    public static void dispatchPrepare(DownloadListener listener) {
        log(listener, "prepare");
    }

    public static void dispatchMessage(DownloadListener listener, String message) {
        log(listener, "message " + message);
    }

    public static void dispatchProgress(DownloadListener listener, int progress) {
        log(listener, "progress " + progress);
    }

    public static void dispatchSize(DownloadListener listener, long size) {
        log(listener, "size " + size);
    }

    public static void dispatchError(DownloadListener listener, Exception e) {
        // This is the only warning-level line, and it carries the exception so the stack trace is
        // logged too.
        Log.w(TAG, listener.getClass().getName() + " error", e);
    }

    public static void dispatchCancel(DownloadListener listener) {
        log(listener, "cancel");
    }

    public static void dispatchResult(DownloadListener listener, String data, int channelId) {
        log(listener, "result " + channelId + " " + data);
    }

    public static void dispatchFinish(DownloadListener listener) {
        log(listener, "finish");
    }

    /**
     * The line is the listener's runtime class name followed by the event, for example "X progress
     * 40" for a listener of class X; a null listener throws a NullPointerException here.
     */
    private static void log(DownloadListener listener, String event) {
        Log.d(TAG, listener.getClass().getName() + " " + event);
    }
}
