/*
 * Routes activity launches through a camera check. An intent starts if camera use is enabled for
 * PACKAGE_NAME, or if CameraBridge.isIntentCameraAction says it is not a camera action. Otherwise
 * the launch is dropped silently, with no exception.
 */
package com.safedk.android.internal.partials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class DraraTixCameraBridge {
    private static final String PACKAGE_NAME = "com.draratix";

    public static void activityStartActivity(Context ctx, Intent intent) {
        Logger.d("DraraTixCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/DraraTixCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        // Always allow non-Camera actions
        if (CameraBridge.isCameraEnabled(PACKAGE_NAME) || !CameraBridge.isIntentCameraAction(intent)) {
            // Because of short-circuit evaluation, isIntentCameraAction is only consulted when
            // camera use is disabled.
            ctx.startActivity(intent);
        }
    }

    public static void activityStartActivityForResult(Activity context, Intent intent, int requestCode) {
        Logger.d("DraraTixCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/DraraTixCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)V");
        // Always allow non-Camera actions
        if (CameraBridge.isCameraEnabled(PACKAGE_NAME) || !CameraBridge.isIntentCameraAction(intent)) {
            // When the launch is skipped, startActivityForResult never runs, so the caller never
            // receives a result for requestCode.
            context.startActivityForResult(intent, requestCode);
        }
    }

}
