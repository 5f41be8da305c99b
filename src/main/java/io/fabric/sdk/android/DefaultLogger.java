/*
 * Implements the Logger interface by writing to Android's Log and dropping any message whose
 * priority is below a stored threshold. Each public interface method first writes a trace line,
 * then asks DexBridge whether the SDK is enabled. If it is not, the method returns at once, with 0
 * or false for the getters. Otherwise it brackets a call to the matching ...Internal method with
 * StartTimeStats start and stop measures keyed by the method's descriptor string. The ...Internal
 * methods call back into the public ones (for example debugInternal(tag, msg) calls d with a null
 * throwable, and the printing paths call isLoggable), so one logging call passes the enabled check
 * and timing more than once, all around the single logLevel field.
 */
package io.fabric.sdk.android;

import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;

/** Default logging implementation that follows Log(cat) thresholds for logging levels. */
public class DefaultLogger implements Logger {

  /**
   * Minimum priority that gets printed, compared against the Android Log constants (VERBOSE 2 up
   * to ERROR 6). If a constructor returns before assigning it, the field keeps Java's default 0,
   * and 0 <= level holds for every Log priority.
   */
  private int logLevel;

  /**
   * Receives the stats object already fetched by the public int constructor but does not read it.
   * When startMeasureIfSDKEnabled returns false, it leaves before assigning logLevel.
   */
  private DefaultLogger(int logLevel, StartTimeStats stats) {
    com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;-><init>(I)V");
    if (!DexBridge.startMeasureIfSDKEnabled("io.fabric.sdk.android|Lio/fabric/sdk/android/DefaultLogger;-><init>(I)V")) {
      return;
    }
    this.logLevel = logLevel;
  }

  /**
   * Same pattern as the int constructor, but it sets the threshold to Log.INFO (4). With no
   * explicit level, debug (3) and verbose (2) messages are dropped while info, warn and error
   * print.
   */
  private DefaultLogger(StartTimeStats stats) {
    com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;-><init>()V");
    if (!DexBridge.startMeasureIfSDKEnabled("io.fabric.sdk.android|Lio/fabric/sdk/android/DefaultLogger;-><init>()V")) {
      return;
    }
    this.logLevel = Log.INFO;
  }

  public DefaultLogger() {
    // Arguments of this(...) may only call static code, so the trace line is written through
    // logAndGetStats, which runs before the private constructor body. stopMeasure runs afterwards
    // whatever the private constructor's check returned.
    this(logAndGetStats("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;-><init>()V"));
    StartTimeStats.getInstance().stopMeasure("Lio/fabric/sdk/android/DefaultLogger;-><init>()V");
  }

  public DefaultLogger(int logLevel) {
    // Same delegation as the no-arg constructor, passing the caller's level through unchanged; no
    // range check is made, so any int becomes the threshold.
    this(logLevel, logAndGetStats("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;-><init>(I)V"));
    StartTimeStats.getInstance().stopMeasure("Lio/fabric/sdk/android/DefaultLogger;-><init>(I)V");
  }

  /** Logs the execution trace and returns the stats instance before delegating to another constructor. */
  private static StartTimeStats logAndGetStats(String message) {
    com.safedk.android.utils.Logger.d(message);
    return StartTimeStats.getInstance();
  }

  /**
   * Ignores the tag and compares only numbers. With logLevel 4 (INFO), level 3 (DEBUG) gives 4 <=
   * 3, which is false, and level 5 (WARN) gives true.
   */
  public boolean isLoggableInternal(String tag, int level) {
      return this.logLevel <= level;
  }

  public int getLogLevelInternal() {
      return logLevel;
  }

  /**
   * Stores the level as given. A value of 7 makes the error path's check 7 <= 6 false, so e and
   * errorInternal print nothing.
   */
  public void setLogLevelInternal(int level) {
      this.logLevel = level;
  }

  /**
   * Routes the check through the public isLoggable rather than isLoggableInternal, so output also
   * depends on the SDK-enabled check and is timed. A null ex, as sent by the two-argument
   * variants, is passed on to Log.d as is.
   */
  public void debugInternal(String tag, String msg, Throwable ex) {
      if (isLoggable(tag, Log.DEBUG)) {
          Log.d(tag, msg, ex);
      }
  }

  /**
   * Gate at Log.VERBOSE (2), the lowest priority, so it prints only when logLevel is 2 or below,
   * including the 0 left when no level was assigned.
   */
  public void verboseInternal(String tag, String msg, Throwable ex) {
      if (isLoggable(tag, Log.VERBOSE)) {
          Log.v(tag, msg, ex);
      }
  }

  /**
   * Gate at Log.INFO (4); with the threshold from the no-arg constructor, this is the lowest level
   * that prints.
   */
  public void infoInternal(String tag, String msg, Throwable ex) {
      if (isLoggable(tag, Log.INFO)) {
          Log.i(tag, msg, ex);
      }
  }

  /**
   * Gate at Log.WARN (5): prints when logLevel is at most 5.
   */
  public void warnInternal(String tag, String msg, Throwable ex) {
      if (isLoggable(tag, Log.WARN)) {
          Log.w(tag, msg, ex);
      }
  }

  /**
   * Gate at Log.ERROR (6), the highest of these five. It is suppressed only when logLevel exceeds
   * 6 or the enabled check inside isLoggable fails.
   */
  public void errorInternal(String tag, String msg, Throwable ex) {
      if (isLoggable(tag, Log.ERROR)) {
          Log.e(tag, msg, ex);
      }
  }

  /**
   * Goes back out through the public d with a null throwable. That call re-runs the enabled check
   * and opens a second, nested measure before reaching the three-argument debugInternal.
   */
  public void debugInternal(String tag, String msg) {
      d(tag, msg, null);
  }

  public void verboseInternal(String tag, String msg) {
      v(tag, msg, null);
  }

  public void infoInternal(String tag, String msg) {
      i(tag, msg, null);
  }

  public void warnInternal(String tag, String msg) {
      w(tag, msg, null);
  }

  /**
   * Like the other two-argument variants, it hands a null throwable to the public three-argument
   * method.
   */
  public void errorInternal(String tag, String msg) {
      e(tag, msg, null);
  }

  /**
   * Sets forceLog to false by calling the public four-argument log, so the threshold applies.
   */
  public void logInternal(int priority, String tag, String msg) {
      log(priority, tag, msg, false);
  }

  /**
   * forceLog is tested first and short-circuits, so a forced message prints without calling
   * isLoggable. Log.println takes no throwable, and the priority is the caller's raw int.
   */
  public void logInternal(int priority, String tag, String msg, boolean forceLog) {
      if (forceLog || isLoggable(tag, priority)) {
          Log.println(priority, tag, msg);
      }
  }

  @Override
    public void d(String text, String msg) {
        // Each public method starts the same way. A trace line is written even when the SDK is
        // off, then the enabled check decides whether anything else happens.
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->d(Ljava/lang/String;Ljava/lang/String;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        // Timing covers the whole internal call, including the nested d and isLoggable measures it
        // triggers.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->d(Ljava/lang/String;Ljava/lang/String;)V");
        debugInternal(text, msg);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }

    @Override
    public void d(String text, String msg, Throwable ex) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        debugInternal(text, msg, ex);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    @Override
    public void e(String text, String msg) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->e(Ljava/lang/String;Ljava/lang/String;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->e(Ljava/lang/String;Ljava/lang/String;)V");
        // Reaches Log.e only after the enabled check here, again in the three-argument e, and
        // again in isLoggable.
        errorInternal(text, msg);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->e(Ljava/lang/String;Ljava/lang/String;)V");
    }

    @Override
    public void e(String text, String msg, Throwable ex) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        errorInternal(text, msg, ex);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    @Override
    public int getLogLevel() {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->getLogLevel()I");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            // Returns 0 rather than logLevel when the SDK is off, so callers cannot tell this
            // result apart from a logger whose level was never assigned.
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->getLogLevel()I");
        int level = getLogLevelInternal();
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->getLogLevel()I");
        return level;
    }

    @Override
    public void i(String text, String msg) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->i(Ljava/lang/String;Ljava/lang/String;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->i(Ljava/lang/String;Ljava/lang/String;)V");
        infoInternal(text, msg);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->i(Ljava/lang/String;Ljava/lang/String;)V");
    }

    @Override
    public void i(String text, String msg, Throwable ex) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->i(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->i(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        infoInternal(text, msg, ex);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->i(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    @Override
    public boolean isLoggable(String text, int level) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->isLoggable(Ljava/lang/String;I)Z");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            // Reporting false here makes every ...Internal print path that asks isLoggable stay
            // silent while the SDK is off.
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->isLoggable(Ljava/lang/String;I)Z");
        boolean loggable = isLoggableInternal(text, level);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->isLoggable(Ljava/lang/String;I)Z");
        return loggable;
    }

    @Override
    public void log(int priority, String text, String msg) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->log(ILjava/lang/String;Ljava/lang/String;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->log(ILjava/lang/String;Ljava/lang/String;)V");
        // The three-argument internal method calls back into the four-argument public log. This
        // one call therefore passes three enabled checks and three nested measures: here, in log,
        // and in isLoggable.
        logInternal(priority, text, msg);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }

    @Override
    public void log(int priority, String text, String msg, boolean forceLog) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->log(ILjava/lang/String;Ljava/lang/String;Z)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->log(ILjava/lang/String;Ljava/lang/String;Z)V");
        // forceLog skips only the threshold; the enabled check above still returns first when the
        // SDK is off.
        logInternal(priority, text, msg, forceLog);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->log(ILjava/lang/String;Ljava/lang/String;Z)V");
    }

    @Override
    public void setLogLevel(int level) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->setLogLevel(I)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->setLogLevel(I)V");
        // When the SDK is off, the new level is discarded rather than stored for later.
        setLogLevelInternal(level);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->setLogLevel(I)V");
    }

    @Override
    public void v(String text, String msg) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->v(Ljava/lang/String;Ljava/lang/String;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->v(Ljava/lang/String;Ljava/lang/String;)V");
        // Enters the same two-argument chain as d, ending in verboseInternal's check at priority
        // 2.
        verboseInternal(text, msg);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->v(Ljava/lang/String;Ljava/lang/String;)V");
    }

    @Override
    public void v(String text, String msg, Throwable ex) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->v(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->v(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        verboseInternal(text, msg, ex);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->v(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    @Override
    public void w(String text, String msg) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->w(Ljava/lang/String;Ljava/lang/String;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->w(Ljava/lang/String;Ljava/lang/String;)V");
        // Warn messages reach Log.w only after three passes through the enabled check: here, in w
        // with the throwable, and in isLoggable.
        warnInternal(text, msg);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->w(Ljava/lang/String;Ljava/lang/String;)V");
    }

    @Override
    public void w(String text, String msg, Throwable ex) {
        com.safedk.android.utils.Logger.d("Fabric|SafeDK: Execution> Lio/fabric/sdk/android/DefaultLogger;->w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        String agentName = "io.fabric.sdk.android";
        if (!DexBridge.isSDKEnabled(agentName)) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure(agentName, "Lio/fabric/sdk/android/DefaultLogger;->w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
        // Like the other wrappers, it returns nothing that tells the caller whether the message
        // was printed.
        warnInternal(text, msg, ex);
        stats.stopMeasure("Lio/fabric/sdk/android/DefaultLogger;->w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
    }
}
