/*
 * Reports thread use for one package key through ThreadBridge.sendThreadReport before starting a
 * thread or running an AsyncTask, including one run on an Executor the caller chooses. The work is
 * never blocked.
 */
package com.safedk.android.internal.partials;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class MobFoxThreadBridge {

    public static void threadStart(Thread t) {
        Logger.d("MobFoxThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MobFoxThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        ThreadBridge.sendThreadReport("com.mobfox");
        // start throws IllegalThreadStateException for a thread that was already started, and this
        // happens after the report has been sent.
        t.start();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask task, Object... params) {
        Logger.d("MobFoxThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MobFoxThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport("com.mobfox");
        return task.execute(params);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask task, Executor executor, Object... params) {
        Logger.d("MobFoxThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/MobFoxThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport("com.mobfox");

        // The caller's executor is passed through, for example AsyncTask.THREAD_POOL_EXECUTOR; one
        // report is sent per call, whatever the number of params.
        return task.executeOnExecutor(executor, params);
    }
}
