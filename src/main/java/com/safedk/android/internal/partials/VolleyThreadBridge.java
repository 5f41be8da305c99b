package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

/**
 * Android Volley thread bridge methods
 * 
 */
public class VolleyThreadBridge {

    /**
     * Replacement for {@link java.lang.Thread#start()}
     */
    public static void threadStart(final Thread targetInstance) {
        Logger.d("VolleyThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/VolleyThreadBridge;->threadStart(Ljava/lang/Thread;)V");

        ThreadBridge.sendThreadReport("com.android.volley");
        targetInstance.start();
    }
    
    /**
     * Replacement for java.util.concurrent.Executor.execute
     */
    public static void executorExecute(Executor targetInstance, Runnable runnable) {
        Logger.d("VolleyThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/VolleyThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");

        ThreadBridge.sendThreadReport("com.android.volley");
        // The runnable is handed over as is; whether it runs now, later or on another thread
        // depends on the executor passed in.
        targetInstance.execute(runnable);
    }
}
