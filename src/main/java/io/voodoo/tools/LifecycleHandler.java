/*
 * Adds background time to LoadingTimeTracker by timing each pause until the next resume. Creating
 * an activity whose class name contains UnityPlayerActivity resets the start time.
 */
package io.voodoo.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Zero means no pause is pending. The field is static, so every handler instance shares it.
     */
    private static long pauseTime = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Case-insensitive, so any local class name containing that text matches.
        if(activity.getLocalClassName().toLowerCase().contains("UnityPlayerActivity".toLowerCase())) {
            LoadingTimeTracker.activityStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resume with no recorded pause adds nothing. Paused at 1000 ms and resumed at 4000 ms
        // adds 3000.
        if(pauseTime > 0) {
            LoadingTimeTracker.totalPauseTime += System.currentTimeMillis() - pauseTime;
            pauseTime = 0;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}
}
