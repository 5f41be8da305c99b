// Stand-in for the Mintegral SDK's device helper (closed SDK): the active network's type and name.
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class c {
    /** 0 none, 9 Wi-Fi, 4 mobile. */
    public static int n(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 9 : 4;
    }

    public static String a(Context context, int type) {
        return type == 9 ? "wifi" : type == 4 ? "mobile" : "none";
    }
}
