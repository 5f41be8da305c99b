package com.bridano.sdkandroid.core.interfaces;

/**
 * Host callback: told how each ad shown by playAdForPlacement ended.
 */
public interface BridaNoCallBack {

    /**
     * @param placementCode placement the ad was played for
     * @param result        "OK", "CANCEL" or "ERROR"
     * @param reward        the campaign's reward when the result is OK and the campaign has one, else null
     */
    void onAdFinished(String placementCode, String result, String reward);
}
