/*
 * Sends SDK log records to Android logcat through one java.util.logging logger. The static setup
 * turns off parent handlers, so records reach only the LogcatHandler. The helpers log errors at
 * SEVERE and configuration messages at CONFIG. The ignore methods drop the throwable without
 * logging anything.
 */
package p.haeg.mediation;

import android.util.Log;

import java.util.WeakHashMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class MibeFenLogger {
    public static final Logger logger = Logger.getLogger("com.mibefen.sdk");
    public static final LogcatHandler logcatHandler = new LogcatHandler();

    static {
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        // The logger passes every level, but the handler's FINE level makes publish drop FINER and
        // FINEST records.
        logcatHandler.setLevel(Level.FINE);
        LogManager.getLogManager().addLogger(logger);
        addHandlerIfAbsent(logger, logcatHandler);
    }

    public static void logError(String message) {
        logError(message, null);
    }

    public static void logError(String message, Throwable exception) {
        logger.log(Level.SEVERE, message, exception);
    }

    public static void logConfig(String message) {
        logConfig(message, null);
    }

    public static void logConfig(String message, Throwable exception) {
        logger.log(Level.CONFIG, message, exception);
    }

    public static void logException(Throwable throwable) {
        // A throwable with no message is logged as the text 'null' followed by its stack trace.
        logError(throwable.getMessage(), throwable);
    }

    public static void log(Throwable throwable) {
        logException(throwable);
    }

    public static void ignore(Throwable throwable) {
        ignoreError(throwable);
    }

    public static void ignoreError(Exception exception) {
    }

    public static void ignoreError(Throwable throwable) {
    }

    public static void addHandlerIfAbsent(Logger logger, Handler handler) {
        for (Handler handler2 : logger.getHandlers()) {
            // Neither Handler nor LogcatHandler overrides equals, so only the same instance counts
            // as present. This keeps the handler from being attached twice.
            if (handler2.equals(handler)) {
                return;
            }
        }
        logger.addHandler(handler);
    }

    public static final class LogcatHandler extends Handler {
        public static final WeakHashMap<Level, Integer> levelToPriority = new WeakHashMap<>(7);

        static {
            levelToPriority.put(Level.FINEST, Log.VERBOSE);
            levelToPriority.put(Level.FINER, Log.VERBOSE);
            levelToPriority.put(Level.FINE, Log.VERBOSE);
            levelToPriority.put(Level.CONFIG, Log.DEBUG);
            levelToPriority.put(Level.INFO, Log.INFO);
            levelToPriority.put(Level.WARNING, Log.WARN);
            levelToPriority.put(Level.SEVERE, Log.ERROR);
        }

        public LogcatHandler() {
        }

        @Override
        public void close() {

        }

        @Override
        public void flush() {
        }

        @Override
        public void publish(LogRecord record) {
            if (!isLoggable(record)) {
                return;
            }
            // SEVERE maps to ERROR and CONFIG maps to DEBUG. A level outside the table, such as a
            // custom level, falls back to VERBOSE.
            int priority = levelToPriority.containsKey(record.getLevel()) ? levelToPriority.get(record.getLevel()) : Log.VERBOSE;
            // The raw message is used, so any {0}-style parameters in the record are printed
            // unsubstituted.
            String message = record.getMessage() + "\n";
            Throwable exception = record.getThrown();
            if (exception != null) {
                message = message + Log.getStackTraceString(exception);
            }
            Log.println(priority, "[MibeFenSDK]", message);
        }
    }
}
