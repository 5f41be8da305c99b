// Stand-in for the SDK monitor's DetectTouchUtils (bytecode it instruments into SDK views; part 3 owns
// com.safedk): the touch report is accepted and nothing is recorded here.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {
    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
    }
}
