/*
 * Reports each thread start for PACKAGE_NAME through ThreadBridge.sendThreadReport, then always
 * starts the thread. The report comes first, so it is sent even when start throws, for example on
 * an already started thread.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

public class HapticThreadBridge {
    private static final String PACKAGE_NAME = "com.immersion";

    public static void threadStart(Thread thread) {
        Logger.d("HapticThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/HapticThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport(PACKAGE_NAME);
        thread.start();
    }

}
