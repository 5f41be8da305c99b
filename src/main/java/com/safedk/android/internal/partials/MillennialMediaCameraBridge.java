/*
 * Passes activity launches through only when CameraBridge reports camera access enabled for
 * "com.millennialmedia" or says the intent is not a camera action. Each entry point logs its own
 * descriptor and applies that same test. When the test fails, the call returns quietly: no
 * activity starts, no exception is raised, and the caller is not told.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class MillennialMediaCameraBridge {
	public static void activityStartActivity(Context context, Intent intent){
		Logger.d("MillennialMediaCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/MillennialMediaCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
		// The camera flag is tested first, so isIntentCameraAction runs only when camera access is
		// off. An intent that is not a camera action starts either way.
		if( CameraBridge.isCameraEnabled("com.millennialmedia") || ! CameraBridge.isIntentCameraAction(intent)) {		
			context.startActivity(intent);
			return;		
		}
		
		return;    	
    }
	
	/**
	 * Context.startActivity(Intent, Bundle) exists only from API 16; TargetApi only quiets lint
	 * and does not check the running version.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void activityStartActivity(Context context, Intent intent, Bundle bundle){
		Logger.d("MillennialMediaCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/MillennialMediaCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;Landroid/os/Bundle;)V");
		
		if( CameraBridge.isCameraEnabled("com.millennialmedia") || ! CameraBridge.isIntentCameraAction(intent)) {		
			context.startActivity(intent, bundle);
			return;		
		}
		return;
	}
	
    // activity.startActivityForResult
    public static void activityStartActivityForResult(android.app.Activity activity,android.content.Intent intent,int requestCode){
    	Logger.d("MillennialMediaCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/MillennialMediaCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)V");		
    	// When blocked, no activity starts, so no result for requestCode will come back from this
    	// call.
    	if( CameraBridge.isCameraEnabled("com.millennialmedia") || ! CameraBridge.isIntentCameraAction(intent)) {
    		
    		activity.startActivityForResult(intent,requestCode);
    		return;
    		
        }
    }
}
