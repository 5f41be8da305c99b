/*
 * Starts an intent for PACKAGE_NAME only when camera use is enabled, or when
 * CameraBridge.isIntentCameraAction finds it is not a camera action. Otherwise the call silently
 * does nothing.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class WelreNexCameraBridge {
    private static final String PACKAGE_NAME = "com.WelreNex";

    public static void activityStartActivity(Context ctx, Intent intent) {

        Logger.d("WelreNexCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/WelreNexCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        // Always allow non-Camera actions
        if (CameraBridge.isCameraEnabled(PACKAGE_NAME) || !CameraBridge.isIntentCameraAction(intent)) {
            // A blocked launch raises no exception, so callers cannot tell it apart from a
            // successful start.
            ctx.startActivity(intent);
        }
    }

}
