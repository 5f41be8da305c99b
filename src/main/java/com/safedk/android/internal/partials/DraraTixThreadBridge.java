/*
 * Reports each background-work submission for PACKAGE_NAME through ThreadBridge.sendThreadReport,
 * then always runs the work. Nothing here blocks the call. The report is sent before the work is
 * handed over, so it is recorded even if execute or executeOnExecutor throws.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class DraraTixThreadBridge {

    private static final String PACKAGE_NAME = "com.draratix";

    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask asyncTask, Executor executor, Object... params) {
        Logger.d("DraraTixThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/DraraTixThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        ThreadBridge.sendThreadReport(PACKAGE_NAME);
        // The raw AsyncTask result is handed back as the generic type callers expect, which is an
        // unchecked conversion.
        return asyncTask.executeOnExecutor(executor, params);
    }

    public static void executorExecute(Executor executor, Runnable command) {
        Logger.d("DraraTixThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/DraraTixThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport(PACKAGE_NAME);
        // The command runs on whatever thread the executor chooses, so the report only marks the
        // submission, not the run.
        executor.execute(command);
    }

}
