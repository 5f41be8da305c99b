package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

/**
 * WhiteOps thread bridge methods
 * 
 */
public class WhiteOpsThreadBridge {

    /**
     * Replacement for {@link java.lang.Thread#start()}
     */
    public static void threadStart(final Thread targetInstance) {
        Logger.d("WhiteOpsThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/WhiteOpsThreadBridge;->threadStart(Ljava/lang/Thread;)V");

        // Reports the thread under com.whiteops.sdk before starting it.
        ThreadBridge.sendThreadReport("com.whiteops.sdk");
        targetInstance.start();
    }
}
