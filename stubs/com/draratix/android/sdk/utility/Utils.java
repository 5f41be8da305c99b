// Stand-in for the DraraTix SDK's utilities (closed SDK): blocking calls must not run on the main thread.
package com.draratix.android.sdk.utility;

import android.os.Looper;

public class Utils {
    public static void assertRunningOnBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This must not run on the main thread");
        }
    }
}
