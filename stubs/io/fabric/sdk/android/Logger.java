// Stand-in for Fabric's Logger interface (closed SDK): the methods that DefaultLogger implements.
package io.fabric.sdk.android;

public interface Logger {
    boolean isLoggable(String tag, int level);
    int getLogLevel();
    void setLogLevel(int level);
    void d(String tag, String msg, Throwable ex);
    void v(String tag, String msg, Throwable ex);
    void i(String tag, String msg, Throwable ex);
    void w(String tag, String msg, Throwable ex);
    void e(String tag, String msg, Throwable ex);
    void d(String tag, String msg);
    void v(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
    void log(int priority, String tag, String msg);
    void log(int priority, String tag, String msg, boolean forceLog);
}
