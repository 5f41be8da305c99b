// Stand-in for the Mintegral SDK's logger (closed SDK): writes to Android's log.
package com.mintegral.msdk.base.utils;

import android.util.Log;

public final class h {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.i(tag, message);
    }

    public static void c(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void d(String tag, String message) {
        Log.w(tag, message);
    }
}
