/*
 * Wraps a runnable so it can be called as a resource-owning task; call() runs it, reports any
 * failure and always returns null.
 */
package p.haeg.mediation;

public class AsyncTask implements ResourceTask<Object> {

    public RunnableTask<Object> task;

    public AsyncTask(RunnableTask<Object> task) {
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        try {
            if (task != null) {
                task.run();
            }
        } catch (Exception | OutOfMemoryError e) {
            MibeFenLogger.ignoreError(e);
            CrashReporter.INSTANCE.report(e,
                                      "saved_exception",
                                      ErrorType.SDK_EXCEPTION,
                                      "exception", null);
        }
        return null;
    }

    @Override
    public void releaseResources() {
        // After release, call() runs nothing and still returns null.
        task = null;
    }

    public interface RunnableTask<T> {
        void run();
    }
}
