/*
 * Keeps a stack of live activities by listening to application lifecycle callbacks, so other code
 * can find the most recently created one without holding a reference. The lazily built singleton
 * registers itself on construction and schedules WarmupTask.start two seconds later. It also
 * carries an integer code that AgreementHelper sends as the id of its privacy request.
 */
package com.mitanor.archiver.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.mitanor.archiver.realname.ActivityThreadUtils;
import com.mitanor.archiver.core.task.WarmupTask;

import java.util.Stack;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "archiverPlugin";
    private int code = 66217;
    private Stack<Activity> activities;
    private static ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public ActivityTracker(){
        Application app = ActivityThreadUtils.getApplicationInstance();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(this);
        }
        // new Handler() binds to the calling thread's Looper, so construction must happen on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WarmupTask.start();
            }
        },2000);
    }

    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        // search returns -1 only when the activity is absent, so each activity is pushed once.
        if (activities.search(activity) == -1) {
            activities.push(activity);
        }
    }

    public int getCode() {
        return code;
    }

    public Activity getTopActivity(){
        if (activities != null && activities.size() > 0) {
            // The top is the last activity created, not necessarily the one in the foreground.
            return activities.peek();
        }
        return null;
    }

    public void removeActivity(Activity activity) {
        if (activities != null && activities.size() > 0) {
            activities.remove(activity);
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

}
