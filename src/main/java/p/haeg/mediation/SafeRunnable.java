/*
 * Runs a wrapped task once. Exceptions and out-of-memory errors are reported to CrashReporter,
 * except IllegalStateException, which is dropped; any other throwable is swallowed. The task is
 * released afterwards.
 */
package p.haeg.mediation;

public class SafeRunnable implements Runnable {

    public Runnable task;

    public SafeRunnable(Runnable runnable) {
        this.task = runnable;
    }
    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception | OutOfMemoryError e) {
            if (e instanceof IllegalStateException){
                return;
            }
            CrashReporter.INSTANCE.report(e, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
        } catch (Throwable ignored) {
            // any other error is swallowed
        } finally {
            // Releasing the task means a second run call throws a NullPointerException inside the
            // try, and that exception is reported.
            task = null;
        }
    }
}
