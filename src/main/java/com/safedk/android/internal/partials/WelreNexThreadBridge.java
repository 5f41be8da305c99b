/*
 * Reports each thread start and each Executor submission to ThreadBridge under "com.WelreNex",
 * then performs the call unchanged. There is no enabled check, so nothing is blocked.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

/**
 * This code is a proxy for com.WelreNex inline hooks
 */

public class WelreNexThreadBridge {
	
    // thread.start
    public static void threadStart(java.lang.Thread thread){
    	Logger.d("WelreNexThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/WelreNexThreadBridge;->threadStart(Ljava/lang/Thread;)V");		
		// The report goes out before start, so a start that throws IllegalThreadStateException on
		// a thread already started is still reported.
		ThreadBridge.sendThreadReport("com.WelreNex");
		thread.start();
		return;    	
    }

    // executor.execute
    public static void executorExecute(java.util.concurrent.Executor executor,java.lang.Runnable command){
    	Logger.d("WelreNexThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/WelreNexThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");		
		// Reported before execute, so a task the executor rejects is still reported.
		ThreadBridge.sendThreadReport("com.WelreNex");
		executor.execute(command);
		return;    	
    }
}
