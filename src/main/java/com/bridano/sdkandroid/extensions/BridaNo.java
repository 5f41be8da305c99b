/*
 * Singleton front for the SDK: getInstance lazily creates one BridaNo, and init() checks its
 * arguments, stores the appId in the shared SdkContext, then builds, configures and initializes a
 * BridaNoManager. Every later call goes to that manager, so init() must run first. Before it has
 * run, lifecycle, playback and availability calls only log, and playback availability reports
 * false. The verbose flag and callback can be set at any time: before init() they are written to
 * SdkContext, after it to the manager.
 */
package com.bridano.sdkandroid.extensions;

import android.content.Context;

import com.bridano.sdkandroid.core.DevLog;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/**
 * Process-wide entry point; every call after init() delegates to one BridaNoManager.
 */
public class BridaNo extends BridaNoBase {


    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static BridaNo instance = null;
    /**
     * Null until init() runs; every other method tests it to tell whether init() has happened.
     */
    private BridaNoManager mBridaNoManager;

    /**
     * Synchronized on the class so two threads making the first call cannot create two instances.
     */
    public static synchronized BridaNo getInstance() {
        if (instance == null) {
            instance = new BridaNo();
        }
        return instance;
    }

    @Override
    public void init(Context context, String appId) {
        // Passes a null callback on, so the manager's setCallback receives null.
        init(context, appId, null);
    }

    /**
     * Calling init() again builds a fresh BridaNoManager and replaces the old one. The appId is
     * saved before the manager is built, and the manager is handed that same SdkContext.
     */
    @Override
    public void init(Context context, String appId, BridaNoCallBack bridaNoCallBack) {

        // context !=null
        if (context == null) {
            // Bad init() arguments throw, while every other method here only logs and returns.
            throw new IllegalArgumentException("[BridaNo] You must pass a valid context to init() function");
        }

        // appId != null and not empty
        if (appId == null || appId.isEmpty()) {
            // An empty appId such as "" is rejected just like null.
            throw new IllegalArgumentException("[BridaNo] You must pass a valid appId to init() function");
        }

        // Save app Id to the SDK context
        SdkContext.getContext().setAppId(appId);

        // Create local BridaNo manager instance
        mBridaNoManager = new BridaNoManager(context, SdkContext.getContext());

        // Set callback interface
        mBridaNoManager.setCallback(bridaNoCallBack);


        // Init BridaNo SDK
        mBridaNoManager.initialize();


    }

    /**
     * Forwards only after init(); otherwise the call is logged and dropped.
     */
    public void onStart() {

        if (mBridaNoManager != null)
            mBridaNoManager.onStart();
        else
            DevLog.log("[BridaNo] Bad call to onStart(), please call init() before");


    }

    public void onStop() {

        if (mBridaNoManager != null) {
            mBridaNoManager.onStop();
        } else {
            DevLog.log("[BridaNo] Bad call to onStop(), BridaNo has not been initialized");
        }

    }

    /**
     * Checks run in a fixed order: context, then placement code, then init() state. The first one
     * that fails logs and returns, so nothing plays.
     */
    @Override
    public void playAdForPlacement(Context context, String placementCode, int duration) {
        // context !=null
        if (context == null) {

            DevLog.log("[BridaNo] Bad context in playAdForPlacement(), context = null");
            return;
        }

        // placementCode must be non-null and not empty
        if (placementCode == null || placementCode.isEmpty()) {
            DevLog.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
            return;

        }

        if (mBridaNoManager == null) {
            DevLog.log("[BridaNo] Bad call to playAdForPlacement(), please call init() before");
            return;
        }

        // Play video
        mBridaNoManager.playAd(context, placementCode, duration);
    }

    /**
     * The flag goes to the manager once one exists, and to SdkContext before that.
     */
    @Override
    public void setVerboseTag(boolean verbose) {

        // Flag verbose mode
        if (mBridaNoManager != null) {
            mBridaNoManager.setVerbose(verbose);
        } else {
            SdkContext.getContext().setVerbose(verbose);
        }

    }

    /**
     * Same routing as setVerboseTag: to the manager after init(), to SdkContext before it.
     */
    @Override
    public void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack) {


        if (mBridaNoManager != null) {
            mBridaNoManager.setCallback(bridaNoCallBack);
        } else {
            SdkContext.getContext().setCallback(bridaNoCallBack);

        }
    }


    @Override
    public boolean videoIsAvailableForPlacement(String placementCode) {
        // Starts as false, so every early exit below reports that no video is available.
        boolean videoIsAvailable = false;
        // placementCode must be non-null and not empty
        if (placementCode == null || placementCode.isEmpty()) {
            DevLog.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
            return videoIsAvailable;

        }

        // Like playAdForPlacement, this logs and returns false if init() has not been called.
        if (mBridaNoManager == null) {
            DevLog.log("[BridaNo] Bad call to videoIsAvailableForPlacement(), please call init() before");
            return videoIsAvailable;
        }
        // After both checks pass, the answer comes straight from the manager.
        videoIsAvailable = mBridaNoManager.isVideoAvailable(placementCode);

        return videoIsAvailable;
    }



}
