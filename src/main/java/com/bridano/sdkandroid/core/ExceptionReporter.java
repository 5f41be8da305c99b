package com.bridano.sdkandroid.core;

import android.content.Context;

/**
 * Reports exceptions caught in the SDK's screens, with the stack where they were caught.
 */
public class ExceptionReporter {

    private static ExceptionReporter instance;

    private final String packageName;

    private ExceptionReporter(Context context) {
        packageName = context != null ? context.getPackageName() : null;
    }

    public static synchronized ExceptionReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ExceptionReporter(context);
        }
        return instance;
    }

    public void report(Exception exception, StackTraceElement[] stack, Campaign campaign) {
        StringBuilder detail = new StringBuilder(packageName + " - " + campaign + " - " + exception);
        // The first two frames are getStackTrace itself and the caller's own line.
        for (int i = 2; stack != null && i < Math.min(stack.length, 8); i++) {
            detail.append("\n at ").append(stack[i]);
        }
        AppSettings settings = SdkManager.getInstance().getCurrentSession();
        ErrorReporter.report(ErrorReporter.Type.ERROR, ErrorReporter.Severity.Error,
                settings != null ? settings.getErrorKey() : null, "Exception", detail.toString(),
                SdkManager.getInstance().getSession().getSessionId());
    }
}
