/*
 * Reports each thread start, AsyncTask execution and Executor submission for one package key
 * through ThreadBridge.sendThreadReport, then delegates. There is no gate here, so the work always
 * runs. The report is sent first, so it is sent even when the delegated call throws.
 */
package com.safedk.android.internal.partials;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class MillennialMediaThreadBridge {

    public static void threadStart(Thread t) {
        Logger.d("MillennialMediaThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MillennialMediaThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.millennialmedia");
        t.start();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask task, Object... params) {
        Logger.d("MillennialMediaThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MillennialMediaThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport("com.millennialmedia");
        // The raw AsyncTask is executed with the given params and returned under an unchecked
        // generic type; the platform expects execute to be called on the main thread.
        return task.execute(params);
    }

    public static void executorExecute(Executor executor, Runnable command) {
        Logger.d("MillennialMediaThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MillennialMediaThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("com.millennialmedia");
        executor.execute(command);
    }
}
