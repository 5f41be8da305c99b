package com.unity3d.player.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import io.voodoo.tools.LifecycleHandler;
import io.voodoo.tools.LoadingTimeTracker;

/**
 * Installs secondary dex files at base-context attach, starts the loading time and tracks activity
 * pauses so loading time can exclude time spent in the background.
 */
public class CustomApplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/unity3d/player/application/CustomApplication;->onCreate()V");
        // Runs before super.onCreate() so the bridge sees the application before any other startup
        // work.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        LoadingTimeTracker.activityStartTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new LifecycleHandler());
    }
}
