/*
 * Posts work to a Handler on the given Looper, wrapping each Runnable in a SafeRunnable. A failure
 * to post becomes a false return instead of a thrown error.
 */
package p.haeg.mediation;

import android.os.Handler;
import android.os.Looper;

/**
 * Wraps { @link Handler } and guards the post calls with a try catch.
 */
public class SafeHandler {

    public final Handler handler;

    public SafeHandler(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * { @link Handler#post(Runnable) }
     */
    public boolean post(Runnable r) {
        try {
            // Any Exception is logged and also sent to CrashReporter before returning false.
            return handler.post(new SafeRunnable(r));
        } catch (Exception exception) {
            MibeFenLogger.ignoreError(exception);
            CrashReporter.INSTANCE.report(exception, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
            return false;
        } catch (NoClassDefFoundError | OutOfMemoryError error) {
            MibeFenLogger.ignoreError(error);
            return false;
        }
    }

    /**
     * { @link Handler#postDelayed(Runnable, long) }
     */
    public boolean postDelayed(Runnable r, long delayMillis) {
        try {
            return handler.postDelayed(new SafeRunnable(r), delayMillis);
        } catch (Exception exception) {
            MibeFenLogger.ignoreError(exception);
            CrashReporter.INSTANCE.report(exception, "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null);
            return false;
        } catch (NoClassDefFoundError | OutOfMemoryError error) {
            MibeFenLogger.ignoreError(error);
            return false;
        }
    }
}
