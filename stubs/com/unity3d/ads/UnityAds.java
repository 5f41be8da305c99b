// Stand-in for the closed Unity Ads SDK (com.unity3d.ads): keeps the listeners that the app adds.
package com.unity3d.ads;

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
}
