package com.mibefen.sdk.engine.listeners;

import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

/**
 * The publisher's listener for the verification outcome of each registered ad.
 */
public interface AHListener {
    void onAdVerified(Object ad, AdSdk adSdk, AdFormat adFormat, AdResult adResult);

    void onAdBlocked(Object ad, AdSdk adSdk, AdFormat adFormat, AdResult adResult);
}
