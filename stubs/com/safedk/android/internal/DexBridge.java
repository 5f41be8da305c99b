// Stand-in for the SDK monitor's entry point (a closed runtime): the application hands itself in before its
// own onCreate, and the monitor keeps it; instrumented SDK code asks it whether its SDK is on, starts timing
// measures through it, and gets neutral values from it when its SDK is off.
package com.safedk.android.internal;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

public class DexBridge {
    private static volatile Application application;

    public static void appClassOnCreateBefore(Application app) {
        application = app;
        Logger.d("SafeDK: started for " + app.getPackageName());
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isSDKEnabled(String packageName) {
        return SafeDK.getInstance().a(packageName).isOn("sdk");
    }

    /** Takes "package|signature"; starts the measure of that signature only when the package's SDK is on. */
    public static boolean startMeasureIfSDKEnabled(String packageAndSignature) {
        int bar = packageAndSignature.indexOf('|');
        String packageName = packageAndSignature.substring(0, bar);
        if (!isSDKEnabled(packageName)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(packageName, packageAndSignature.substring(bar + 1));
        return true;
    }

    /** A neutral instance of the type that a descriptor such as "Landroid/os/Bundle;" names, or null. */
    public static Object generateEmptyObject(String descriptor) {
        try {
            Class<?> type = Class.forName(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'));
            if (type == String.class || type == Serializable.class) {
                return "";
            }
            if (type == ComponentName.class) {
                return new ComponentName("", "");
            }
            try {
                return type.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                return type.getConstructor(Context.class).newInstance(SafeDK.getInstance().getApplicationContext());
            }
        } catch (Throwable t) {
            Logger.e("SafeDK", "No empty object for " + descriptor, t);
            return null;
        }
    }
}
