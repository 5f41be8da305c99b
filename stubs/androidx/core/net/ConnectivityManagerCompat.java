// Stand-in for androidx.core's ConnectivityManagerCompat (Google Maven AAR): hands on to the platform.
package androidx.core.net;

import android.net.ConnectivityManager;

public final class ConnectivityManagerCompat {
    private ConnectivityManagerCompat() {
    }

    public static boolean isActiveNetworkMetered(ConnectivityManager cm) {
        return cm.isActiveNetworkMetered();
    }
}
