// Stand-in for the closed Unity Ads SDK (com.unity3d.ads): keeps the listeners that the app adds and
// tells every one of them what a placement's ad does.
package com.unity3d.ads;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR, SHOW_ERROR }

    private static final Set<IUnityAdsListener> listeners = new CopyOnWriteArraySet<>();

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    /** A placement's ad is served: every listener hears it is ready. */
    public static void load(String placementId) {
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsReady(placementId);
    }

    /** A placement's ad shows in the activity: every listener hears it start. */
    public static void show(Activity activity, String placementId) {
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsStart(placementId);
    }
}
