/*
 * Declares the calls a host app makes into the SDK: initializing with an app id and an optional
 * callback, playing and checking ads by placement code, and verbose logging. Subclasses supply all
 * the behaviour.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/**
 * Public surface of the SDK; the entry point class implements it.
 */
public abstract class BridaNoBase {

    public abstract void init(Context context, String appId);

    public abstract void init(Context context, String appId, BridaNoCallBack bridaNoCallBack);

    public abstract void playAdForPlacement(Context context, String placementCode, int animation);

    public abstract void setVerboseTag(boolean verbose);

    public abstract void setBridaNoCallBack(BridaNoCallBack bridaNoCallBack);

    public abstract boolean videoIsAvailableForPlacement(String placementCode);
}
