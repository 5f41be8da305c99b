// Stand-in for the Google Mobile Ads SDK's static entry (closed SDK); the version is the stand-in's own.
package com.google.android.gms.ads;

public class MobileAds {
    private static boolean appMuted;

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static String getVersionString() {
        return "22.6.0";
    }
}
