package com.mibefen.sdk.adapter;

import com.mibefen.sdk.engine.AdSdk;

import java.util.Map;

import p.haeg.mediation.AdapterVersionInfo;

/**
 * Told which integrated networks' adapter versions this SDK doesn't support.
 */
public interface AdapterMismatchListener {
    void onAdapterMismatchDone(Map<AdSdk, AdapterVersionInfo> mismatchedAdapters);
}
