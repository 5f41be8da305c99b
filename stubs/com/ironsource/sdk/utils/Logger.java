// Stand-in for the ironSource SDK's logger (closed SDK): writes to Android's log.
package com.ironsource.sdk.utils;

import android.util.Log;

public class Logger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
