// Stand-in for the DraraTix SDK's log (closed SDK).
package com.draratix.android.sdk.utility;

import android.util.Log;

public class DraraTixLog {
    public static void d(String message) {
        Log.d("DraraTix", message);
    }
}
