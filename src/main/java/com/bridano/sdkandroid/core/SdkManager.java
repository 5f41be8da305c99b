package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.extensions.SdkSession;

/**
 * Runtime state shared by the SDK's screens: the result of the ad on screen, the settings of the
 * current session and the application context.
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    private volatile String result;
    private volatile String rewardResult;
    private volatile AppSettings currentSession;
    private volatile Context context;

    public static SdkManager getInstance() {
        return instance;
    }

    public String getResult() {
        return result;
    }

    /** "OK", "CANCEL" or "ERROR"; null while no ad has ended. */
    public void setResult(String result) {
        this.result = result;
    }

    public String getRewardResult() {
        return rewardResult;
    }

    public void setRewardResult(String rewardResult) {
        this.rewardResult = rewardResult;
    }

    public SdkSession getSession() {
        return SdkSession.getInstance();
    }

    /** Settings the ad server gave this session; null before they arrive. */
    public AppSettings getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(AppSettings settings) {
        this.currentSession = settings;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
