/*
 * Installs a crash hook that calls the listener first and then passes the same thread and
 * exception to whichever default handler was set when this object was created. The listener's
 * onBeforeCrash is never called from this class.
 */
package p.haeg.mediation;

/**
 * Passes uncaught exceptions to a listener, then to the previous default handler
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final CrashListener handler;

    public CrashReportHandler(CrashListener crashListener) {
        handler = crashListener;
        // Captured once at construction, so this object must be built before it replaces the
        // default handler, or the chain would skip the earlier one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        handler.onCrashReported(ex);
        // With no earlier handler, the crash stops after the listener is notified.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        }
    }

    public interface CrashListener {
        void onCrashReported(Throwable t);

        void onBeforeCrash();
    }

}
