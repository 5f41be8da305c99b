// Stand-in for the SDK monitor's entry point (a closed runtime): the application hands itself in before its
// own onCreate, and the monitor keeps it.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    private static volatile Application application;

    public static void appClassOnCreateBefore(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
