// Stand-in for androidx.multidex.MultiDex: on this runtime every class lies in one class path, so there is no
// secondary dex file to install.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {}

    public static void install(Context context) {
    }
}
