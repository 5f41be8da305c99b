// Stand-in for the Unity engine's player view (a closed engine that can't be had): a plain full-screen view in
// the game's place, which keeps the activity that made it; the lifecycle it is handed has nothing to run.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(20, 24, 60));
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
