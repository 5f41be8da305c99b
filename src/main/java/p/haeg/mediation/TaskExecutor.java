/*
 * Runs `ResourceTask`s and `Runnable`s through one shared `TaskRunner`, either on the main thread
 * or in the background, and holds a lazily created singleton. Most task-submission methods catch
 * any `Exception` or `OutOfMemoryError` thrown while submitting. They log it, report it to the
 * crash reporter, and return normally, so callers never see the failure. `post`, `postDelayed` and
 * `scheduleWithDelay` pass straight through without that guard.
 */
package p.haeg.mediation;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {


    public static TaskExecutor instance;

    public final TaskRunner executor;
    public static final Object instanceLock = new Object();

    /**
     * Double-checked locking. The unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that raced past the first from each creating
     * one.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public TaskExecutor() {
        executor = new TaskRunner();
    }

    public TaskRunner getExecutor() {
        return executor;
    }

    public <T> void executeOnMain(@NonNull ResourceTask<T> task) {
        // Like executeInBackground, a null task (a stop with no follow-up) is ignored.
        if (task == null) {
            return;
        }
        try {
            executor.executeOn(task, null, ExecutionThread.MAIN);
        } catch (Exception | OutOfMemoryError exception) {
            MibeFenLogger.ignoreError(exception);
            CrashReporter.INSTANCE.report(exception, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        }
    }

    /**
     * Returns null when submission threw, so callers must handle a null future.
     */
    public <T> ScheduledFuture<?> scheduleInBackground(@NonNull ResourceTask<T> task, long delay,  TimeUnit unit) {
        ScheduledFuture<?> future = null;
        try {
            future = executor.schedule(task, null, delay, unit, ExecutionThread.BACKGROUND);
        } catch (Exception | OutOfMemoryError exception) {
            MibeFenLogger.ignoreError(exception);
            CrashReporter.INSTANCE.report(exception, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        }
        return future;
    }

    /**
     * A null task is a no-op, not an error.
     */
    public <T> void executeInBackground(ResourceTask<T> task) {
        if (task == null) {
            return;
        }
        try {
            executor.execute(task, null, ExecutionThread.BACKGROUND);
        } catch (Exception | OutOfMemoryError exception) {
            MibeFenLogger.ignoreError(exception);
            CrashReporter.INSTANCE.report(exception, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        }
    }
    public void post(@NonNull Runnable task) {
        executor.post(task);
    }

    public void postDelayed(@NonNull Runnable task, long delay) {
        executor.postDelayed(task, delay);
    }
    public <T> void executeWithCallback(@NonNull ResourceTask<T> task, ResultCallback<T> callback) {
        try {
            // `callback` is handed to the runner with the task; a submission failure is swallowed,
            // so the callback may then never be called.
            executor.execute(task, callback, ExecutionThread.BACKGROUND);
        } catch (Exception | OutOfMemoryError exception) {
            MibeFenLogger.ignoreError(exception);
            CrashReporter.INSTANCE.report(exception, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        }
    }
    public <T> void scheduleWithDelay(@NonNull ResourceTask<T> task, long delay, @NonNull TimeUnit unit) {
        // Unlike the other scheduling methods, any exception from the runner reaches the caller
        // here.
        executor.scheduleWithFlag(task, null, delay, unit, false, ExecutionThread.BACKGROUND);
    }
}
