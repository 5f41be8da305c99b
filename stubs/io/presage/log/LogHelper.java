// Stand-in for Presage's log helper (closed SDK): writes to Android's log.
package io.presage.log;

import android.util.Log;

public class LogHelper {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
