package com.bridano.sdkandroid.core;

import android.util.Log;

/**
 * SDK logging: errors always, development messages only in verbose mode or when forced.
 */
public final class DevLog {

    public enum Level { LOG_DEV, LOG_ERROR }

    private DevLog() {
    }

    public static void log(String message) {
        log(false, "BridaNo", message, Level.LOG_DEV);
    }

    public static void log(boolean force, String tag, String message, Level level) {
        if (level == Level.LOG_ERROR) {
            Log.e(tag, String.valueOf(message));
        } else if (force || SdkContext.getContext().isVerbose()) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
