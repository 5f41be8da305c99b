/*
 * Returns a monotonic clock reading in milliseconds by dividing System.nanoTime by timeDivisor.
 * The static initializer sets the divisor only when the "com.aldevio" SDK is enabled, and times
 * that setup with StartTimeStats.
 */
package com.aldevio.avid.library.adcolony.utils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AvidTimestamp {
    /**
     * Number of nanoseconds in a millisecond, assigned in initTimeDivisor.
     */
    private static double timeDivisor;

    static {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/adcolony/utils/AvidTimestamp;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.aldevio")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/adcolony/utils/AvidTimestamp;-><clinit>()V");
            initTimeDivisor();
            startTimeStats.stopMeasure("Lcom/aldevio/avid/library/adcolony/utils/AvidTimestamp;-><clinit>()V");
        }
    }

    static void initTimeDivisor() {
        timeDivisor = 1000000.0d;
    }

    /**
     * Example: a nanoTime of 5,000,000,000 gives 5000.0. The origin of nanoTime is arbitrary, so
     * only differences between two readings carry meaning.
     */
    public static double getCurrentTime() {
        return ((double) System.nanoTime()) / timeDivisor;
    }
}
