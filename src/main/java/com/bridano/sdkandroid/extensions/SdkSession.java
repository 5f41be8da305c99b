package com.bridano.sdkandroid.extensions;

/**
 * The ad server's session: its id is sent with tracking and error reports.
 */
public class SdkSession {

    private static final SdkSession instance = new SdkSession();

    private volatile String sessionId;

    public static SdkSession getInstance() {
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
