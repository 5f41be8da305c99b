package com.bridano.sdkandroid.core;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/**
 * What the host gave the SDK: app id, verbose flag, callback, and the ad server's address.
 */
public class SdkContext {

    private static final SdkContext instance = new SdkContext();

    private volatile String appId;
    private volatile boolean verbose;
    private volatile BridaNoCallBack callback;

    public static SdkContext getContext() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public BridaNoCallBack getCallback() {
        return callback;
    }

    public void setCallback(BridaNoCallBack callback) {
        this.callback = callback;
    }

    /**
     * Base URL of the ad server, from the system property "bridano.server" (for example
     * "http://127.0.0.1:8080"); null when it is not set.
     */
    public String getServerUrl() {
        return System.getProperty("bridano.server");
    }
}
