// Stand-in for the Google Mobile Ads SDK's internal logger (closed SDK): writes warnings to Android's log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzane {
    public static void zzck(String message) {
        Log.w("Ads", message);
    }
}
