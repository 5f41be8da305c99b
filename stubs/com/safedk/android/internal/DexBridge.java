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

    /**
     * An empty object of the JVM type descriptor ("Landroid/os/Bundle;"), made with its no-argument
     * constructor; "" for a String, null when the type has no such constructor.
     */
    public static Object generateEmptyObject(String descriptor) {
        String name = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
