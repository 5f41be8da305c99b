// Stand-in for the Yandex Mobile Ads SDK (closed ad SDK): its version.
package com.yandex.mobile.ads.common;

public final class MobileAds {
    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "7.8.0";
    }
}
