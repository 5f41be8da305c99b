/*
 * Singleton entry point that validates the caller's arguments, stores the app id on the shared
 * SdkContext and hands all ad work to a BridaNoManager created in init(). Every other method
 * checks that the manager exists: calls made before init() are logged and ignored, or return
 * false. The exception is the verbose flag and the callback, which are stored on SdkContext until
 * a manager exists. onStart() and onStop() map to the manager's activate() and deactivate().
 */
package com.bridano.sdkandroid;

import android.content.Context;

import com.bridano.sdkandroid.core.DevLog;
import com.bridano.sdkandroid.core.SdkContext;
import com.bridano.sdkandroid.core.BridaNoBase;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/**
 * 
 * This is the class we call to request a video ad
 * 
 */
public class BridaNo extends BridaNoBase {

	// Singleton
	/** unique instance of this class */
	private static BridaNo instance = null;

	/**
	 * Singleton static builder
	 * 
	 * @return BridaNo instance
	 */
	public synchronized static BridaNo getInstance() {
		// The lazy creation is guarded by the class lock through the synchronized modifier, so
		// concurrent first callers get the same instance.
		if (instance == null) {
			instance = new BridaNo();
		}
		return instance;
	}

	/**
	 * This stays null until init() runs, and every other method tests it as the "initialized"
	 * flag; calling init() again replaces it with a fresh manager.
	 */
	private BridaNoManager mBridaNoManager;

	@Override
	public void init(final Context context, final String appID) {
		// This overload is the same as passing a null callback.
		init(context, appID, null);
	}

	@Override
	public void init(final Context context, final String appID, final BridaNoCallBack vcCallback) {

		// Bad init arguments throw, while the other methods only log and return.
		if (context == null)
			throw new IllegalArgumentException("[BridaNo] You must pass a valid context to init() function");

		if (appID == null || appID.isEmpty())
			throw new IllegalArgumentException("[BridaNo] You must pass a valid appId to init() function");

		// The app id is stored on the shared context before the manager is built from that same
		// context.
		SdkContext.getInstance().setAppId(appID);
		mBridaNoManager = new BridaNoManager(context, SdkContext.getInstance());
		mBridaNoManager.setCallBack(vcCallback);
		// The callback is attached before initialize() runs.
		mBridaNoManager.initialize();
	}

	public void onStart() {
		if (mBridaNoManager != null) {
			mBridaNoManager.activate();
		} else {
			DevLog.log("[BridaNo] Bad call to onStart(), please call init() before");
		}
	}

	public void onStop() {
		if (mBridaNoManager != null) {
			mBridaNoManager.deactivate();
		} else {
			DevLog.log("[BridaNo] Bad call to onStop(), BridaNo has not been initialized");
		}
	}

	@Override
	public void playAdForPlacement(final Context context, final String placementCode, final int animation) {
		if (context == null) {
			DevLog.log("[BridaNo] Bad context in playAdForPlacement(), context = null");
			return;
		}
		if (placementCode == null || placementCode.isEmpty()) {
			DevLog.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
			return;
		}
		// Calling this before init() is logged and ignored because the manager is still
		// null.
		if (mBridaNoManager == null) {
			DevLog.log("[BridaNo] Bad call to playAdForPlacement(), please call init() before");
			return;
		}
		mBridaNoManager.playAd(context, placementCode, animation);
	}

	@Override
	public void setVerboseTag(final boolean verbose) {
		if (mBridaNoManager != null) {
			mBridaNoManager.setVerbose(verbose);
		} else {
			// Before init() the flag is kept on the shared context instead of being dropped.
			SdkContext.getInstance().setVerbose(verbose);
		}
	}

	@Override
	public void setBridaNoCallBack(final BridaNoCallBack vcCallback) {
		if (mBridaNoManager != null) {
			mBridaNoManager.setCallBack(vcCallback);
		} else {
			SdkContext.getInstance().setCallBack(vcCallback);
		}
	}

	@Override
	public boolean videoIsAvailableForPlacement(String placementCode) {
		if (placementCode == null || placementCode.isEmpty()) {
			DevLog.log("[BridaNo] Bad placement code in playAdForPlacement(), placement code = " + placementCode);
			return false;
		}
		if (mBridaNoManager == null) {
			DevLog.log("[BridaNo] Bad call to videoIsAvailableForPlacement(), please call init() before");
			return false;
		}
		// This is reached only with a non-empty code after init(); the earlier checks return
		// false.
		return mBridaNoManager.isVideoAvailable(placementCode);
	}

}
