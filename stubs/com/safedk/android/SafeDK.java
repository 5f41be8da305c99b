// Stand-in for the SDK monitor's main object (a closed runtime): one set of switches per SDK package
// ("sdk", "files", "network", "camera", "accelerometer"), each on unless a call sets it off, and the
// application that the monitor was started with.
package com.safedk.android;

import android.content.Context;

import com.safedk.android.internal.DexBridge;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SafeDK {
    private static final SafeDK instance = new SafeDK();
    private final Map<String, SdkSwitches> switches = new ConcurrentHashMap<>();

    public static SafeDK getInstance() {
        return instance;
    }

    /** The switches of one SDK package. */
    public SdkSwitches a(String packageName) {
        return switches.computeIfAbsent(packageName, p -> new SdkSwitches());
    }

    /** Whether a blocked feature is told to the user: only once the monitor has an application to show it in. */
    public boolean h() {
        return getApplicationContext() != null;
    }

    public Context getApplicationContext() {
        return DexBridge.getApplication();
    }

    public static class SdkSwitches {
        private final Set<String> off = ConcurrentHashMap.newKeySet();

        /** Files feature. */
        public boolean l() {
            return isOn("files");
        }

        public boolean isOn(String feature) {
            return !off.contains(feature);
        }

        public void set(String feature, boolean on) {
            if (on) off.remove(feature); else off.add(feature);
        }
    }
}
