/*
 * Runs ResourceTask jobs on the Android main thread through a Handler, or on a two-thread
 * ScheduledThreadPoolExecutor, either now, after a delay, or repeatedly. Every one-shot path goes
 * through wrap. It calls the task, logs and swallows any exception, releases the task's resources,
 * then passes the result to the callback. After a failure that result is null. Delayed main-thread
 * work is timed on the pool and only then posted to the main Handler.
 */
package p.haeg.mediation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the main thread or on a small background pool, now or after a delay, and hands
 * each result to its callback on the thread the task ran on.
 */
public class TaskRunner {
    /**
     * Two core threads, marked daemon so they do not hold up JVM exit.
     */
    private final ScheduledThreadPoolExecutor background = new ScheduledThreadPoolExecutor(2, runnable -> {
        Thread thread = new Thread(runnable, "mibefen-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The finally calls releaseResources whether call returns or throws. The callback runs after
     * the try, so callbacks must accept a null result.
     */
    private static <T> Runnable wrap(ResourceTask<T> task, ResultCallback<T> callback) {
        return () -> {
            T result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                MibeFenLogger.ignoreError(e);
            } finally {
                task.releaseResources();
            }
            if (callback != null) callback.onResult(result);
        };
    }

    /**
     * Any thread value other than MAIN, null included, goes to the background pool.
     */
    public <T> void execute(ResourceTask<T> task, ResultCallback<T> callback, ExecutionThread thread) {
        if (thread == ExecutionThread.MAIN) {
            main.post(wrap(task, callback));
        } else {
            background.execute(wrap(task, callback));
        }
    }

    public <T> void executeOn(ResourceTask<T> task, ResultCallback<T> callback, ExecutionThread thread) {
        execute(task, callback, thread);
    }

    public <T> ScheduledFuture<?> schedule(ResourceTask<T> task, ResultCallback<T> callback, long delay, TimeUnit unit, ExecutionThread thread) {
        if (thread == ExecutionThread.MAIN) {
            // The pool thread only waits out the delay and posts. With a 500 ms delay, the task
            // runs on the main thread at about 500 ms plus queue time.
            return background.schedule(() -> main.post(wrap(task, callback)), delay, unit);
        }
        return background.schedule(wrap(task, callback), delay, unit);
    }

    /** Like schedule; with repeat set the task runs again every delay until cancelled. */
    public <T> ScheduledFuture<?> scheduleWithFlag(ResourceTask<T> task, ResultCallback<T> callback, long delay, TimeUnit unit, boolean repeat, ExecutionThread thread) {
        if (!repeat) return schedule(task, callback, delay, unit, thread);
        // The repeating body calls the task directly, not through wrap, so releaseResources is not
        // called between runs and a failed run skips the callback.
        Runnable body = () -> {
            try {
                T result = task.call();
                if (callback != null) callback.onResult(result);
            } catch (Exception e) {
                MibeFenLogger.ignoreError(e);
            }
        };
        if (thread == ExecutionThread.MAIN) {
            // With a fixed delay, each interval counts from the end of the previous run, which for
            // MAIN is the post. A 2 s delay posts at about 2, 4 and 6 s.
            return background.scheduleWithFixedDelay(() -> main.post(body), delay, delay, unit);
        }
        return background.scheduleWithFixedDelay(body, delay, delay, unit);
    }

    public void post(Runnable task) {
        main.post(task);
    }

    /**
     * The delay is in milliseconds, as Handler.postDelayed expects.
     */
    public void postDelayed(Runnable task, long delay) {
        main.postDelayed(task, delay);
    }
}
