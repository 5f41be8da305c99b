// Stand-in for the SDK monitor's timing (a closed runtime): measures keyed by method signature, per thread;
// a stop logs the time since its start, and a stop without a start does nothing.
package com.safedk.android.analytics;

import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class StartTimeStats {
    private static final StartTimeStats instance = new StartTimeStats();
    private final ThreadLocal<Map<String, Long>> started = ThreadLocal.withInitial(HashMap::new);

    public static StartTimeStats getInstance() {
        return instance;
    }

    public void startMeasure(String packageName, String signature) {
        started.get().put(signature, System.nanoTime());
    }

    public void stopMeasure(String signature) {
        Long start = started.get().remove(signature);
        if (start != null) {
            Logger.d("SafeDKTiming", signature + " took " + (System.nanoTime() - start) / 1000 + " us");
        }
    }
}
