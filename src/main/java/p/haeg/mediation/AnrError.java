/*
 * Builds an Error for an Application Not Responding event that holds captured stack traces of the
 * main thread and, optionally, of threads chosen by name prefix. Each captured thread becomes a
 * SnapshotThrowable whose frames are the captured ones. These are chained as causes, so printing
 * an AnrError shows every thread in turn. The AnrError itself has no frames of its own and keeps
 * the timeout it was built with.
 */
package p.haeg.mediation;

import android.os.Looper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Thrown when an application is not responding.
 */
public class AnrError extends Error {
    private static final long serialVersionUID = 1L;

    /**
     * Timeout in milliseconds; it is also written into the message.
     */
    public final long timeoutMs;

    public AnrError(ThreadSnapshot.SnapshotThrowable stack, long timeoutMs) {
        super("Application Not Responding for at least " + timeoutMs + " ms.", stack);
        this.timeoutMs = timeoutMs;
    }

    // Keeps the error's own stack trace empty.
    @Override public Throwable fillInStackTrace() {
        // No frames are collected when the error is built, so the only frames shown come from the
        // cause chain.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    /**
     * Captures the stack trace of the main thread.
     */
    public static AnrError captureMainThread(long timeoutMs) {
        // The main looper's thread is the application's main thread.
        final Thread mainThread = Looper.getMainLooper().getThread();
        final StackTraceElement[] mainStack = mainThread.getStackTrace();
        // The inner throwable is created through a ThreadSnapshot instance, which supplies its
        // message and frames; the null cause ends the chain.
        final ThreadSnapshot.SnapshotThrowable error =
                new ThreadSnapshot(describeThread(mainThread), mainStack).new SnapshotThrowable(null);
        return new AnrError(error, timeoutMs);
    }

    /**
     * Captures the main thread and the threads whose names start with the given prefix.
     */
    public static AnrError captureThreads(long timeoutMs, final String threadName, final boolean includeThreadWithoutStack) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // This comparator orders threads by name in descending order and always puts the main
        // thread last.
        final Map<Thread, StackTraceElement[]> allStackTraces = new TreeMap<>(
                (o1, o2) -> {
                    if (o1 == o2) {
                        return 0;
                    }
                    if (o1 == mainThread) {
                        // The main thread is ordered last
                        return 1;
                    }
                    if (o2 == mainThread) {
                        return -1;
                    }
                    return o2.getName().compareTo(o1.getName());
                }
        );
        Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
        Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = stackTraces.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Thread, StackTraceElement[]> entry = iterator.next();
            // The main thread is always kept. Any other thread must have a name starting with
            // threadName and, unless includeThreadWithoutStack is true, at least one frame.
            if (entry.getKey() == mainThread ||
                    (
                        entry.getKey().getName().startsWith(threadName)
                        && (includeThreadWithoutStack || entry.getValue().length > 0)
                    )) {
                allStackTraces.put(entry.getKey(), entry.getValue());
            }
        }

        // Make sure the main thread is included.
        if (!allStackTraces.containsKey(mainThread)) {
            allStackTraces.put(mainThread, mainThread.getStackTrace());
        }
        ThreadSnapshot.SnapshotThrowable error = null;
        // Each snapshot wraps the previous one as its cause. With threads named a and b besides
        // main, the map order is b, a, main, so the chain is main caused by a caused by b, and
        // printing starts with the main thread.
        for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
            error = new ThreadSnapshot(describeThread(entry.getKey()), entry.getValue())
                    .new SnapshotThrowable(error);
        }
        return new AnrError(error, timeoutMs);
    }

    /**
     * Produces the label used as a snapshot's message, for example "main (state = RUNNABLE)".
     */
    public static String describeThread(Thread thread) {
        return thread.getName() + " (state = " + thread.getState() + ")";
    }

    /**
     * Holds one thread's label and captured frames, which the inner SnapshotThrowable reads.
     */
    public static class ThreadSnapshot implements Serializable {
        public final String threadName;
        public final StackTraceElement[] stackTrace;

        private ThreadSnapshot(String threadName, StackTraceElement[] stackTrace) {
            this.threadName = threadName;
            this.stackTrace = stackTrace;
        }

        /**
         * This is a non-static inner class, so each instance reads the threadName and stackTrace
         * of the snapshot that created it.
         */
        public class SnapshotThrowable extends Throwable {
            private SnapshotThrowable(SnapshotThrowable cause) {
                // The thread label becomes the message, and the cause links to the previously
                // built snapshot.
                super(threadName, cause);
            }

            // Reports the captured stack trace of the thread.
            @Override public Throwable fillInStackTrace() {
                // The Throwable constructor calls fillInStackTrace, so the captured frames are in
                // place as soon as the object exists.
                setStackTrace(stackTrace);
                return this;
            }
        }
    }
}
