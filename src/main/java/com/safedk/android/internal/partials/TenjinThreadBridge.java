package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

/**
 * Tenjin thread bridge methods
 * 
 */
public class TenjinThreadBridge {

    /**
     * Replacement for {@link java.lang.Thread#start()}
     */
    public static void threadStart(final Thread targetInstance) {
        Logger.d("TenjinThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/TenjinThreadBridge;->threadStart(Ljava/lang/Thread;)V");

        // The report is sent before start(), so it is recorded even when start() throws, for
        // example on a thread that was already started.
        ThreadBridge.sendThreadReport("com.tenjin.android");
        targetInstance.start();
    }
    
    /**
     * Replacement for {@link android.os.AsyncTask#execute(Object[])}
     */
    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask targetInstance, Object... params) {
        Logger.d("TenjinThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/TenjinThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");

        ThreadBridge.sendThreadReport("com.tenjin.android");
        return targetInstance.execute(params);
    }
    
}
