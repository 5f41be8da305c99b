/*
 * Starts the intent only if camera access is enabled for the package key or the intent is not a
 * camera action; otherwise it is dropped silently with no exception.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class MobFoxCameraBridge {

    public static void activityStartActivity(Context context, Intent intent){
        Logger.d("MobFoxCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/MobFoxCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        if(CameraBridge.isCameraEnabled("com.mobfox") || !CameraBridge.isIntentCameraAction(intent)){
            context.startActivity(intent);
        }
    }
}
