// Stand-in for android.support.multidex.MultiDex (the old support library): hands on to the AndroidX stand-in.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {}

    public static void install(Context context) {
        androidx.multidex.MultiDex.install(context);
    }
}
