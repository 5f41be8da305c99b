/*
 * Runs a ValueTask and returns its value, or null when the task is absent or throws; any Exception
 * or OutOfMemoryError is logged and sent to CrashReporter before null is returned.
 */
package p.haeg.mediation;

public class AdAction<T> implements ResourceTask<T> {
    public ValueTask<T> task;

    public AdAction(ValueTask<T> task) {
        this.task = task;
    }

    @Override
    public T call() throws Exception {

        try {
            if (task != null) return task.run();
        } catch (Exception | OutOfMemoryError exception) {
            MibeFenLogger.logException(exception);
            CrashReporter.INSTANCE.reportException(exception, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        }

        return null;
    }

    @Override
    public void releaseResources() {
        // Once released, later call() invocations return null without running anything.
        task = null;
    }


    public interface ValueTask<T> {
        T run();
    }
}
