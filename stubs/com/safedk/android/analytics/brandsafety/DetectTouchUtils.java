// Stand-in for the SDK monitor's touch detection (a closed runtime): logs where a touch went down.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;

public class DetectTouchUtils {
    private static final String TAG = "SafeDKTouch";

    public static void activityOnTouch(MotionEvent event) {
        log("activity", event);
    }

    public static void webViewOnTouch(WebView webView, MotionEvent event) {
        log(String.valueOf(webView), event);
    }

    public static void viewOnTouch(String packageName, View view, MotionEvent event) {
        log(packageName + " " + view, event);
    }

    private static void log(String where, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Logger.d(TAG, "touch on " + where + " at " + event.getX() + "," + event.getY());
        }
    }
}
