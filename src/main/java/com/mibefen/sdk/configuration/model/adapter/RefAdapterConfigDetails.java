package com.mibefen.sdk.configuration.model.adapter;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Map;

/**
 * One entry of the SDK config's "adapters" list: for a format ("adf", the format id), which network
 * each mediation adapter class name stands for ("adapters": class name to network id).
 */
public class RefAdapterConfigDetails {
    public int adf;
    public Map<String, Integer> adapters;

    public RefAdapterConfigDetails() {
    }

    public AdFormat getAdFormat() {
        return AdFormat.valueFrom(adf);
    }

    /** The network of the adapter whose class name holds one of the listed names, or NONE. */
    public AdSdk getAdSdkByAdapterName(String adapterClassName) {
        if (adapters == null || adapterClassName == null) return AdSdk.NONE;
        for (Map.Entry<String, Integer> entry : adapters.entrySet()) {
            if (adapterClassName.contains(entry.getKey())) return AdSdk.valueFrom(entry.getValue());
        }
        return AdSdk.NONE;
    }
}
