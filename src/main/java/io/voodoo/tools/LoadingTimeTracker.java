package io.voodoo.tools;

/**
 * Loading time of the game: the time since the app started (CustomApplication) or the Unity player
 * activity was created, less the time the app spent paused meanwhile. LifecycleHandler feeds the two
 * figures; the engine reads the result.
 */
public class LoadingTimeTracker {

    public static long activityStartTime = System.currentTimeMillis();
    public static long totalPauseTime = 0;

    public static long getLoadingTime() {
        return System.currentTimeMillis() - activityStartTime - totalPauseTime;
    }
}
