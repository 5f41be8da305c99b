// Stand-in for the SDK monitor's logger (a closed runtime): writes to Android's log under the tag "SafeDK".
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
