/*
 * Lists the ad formats the SDK handles, each with a numeric id and whether it takes the whole
 * screen; valueFrom maps an id back to its format.
 */
package com.mibefen.sdk.engine.adformat;

public enum AdFormat {
    BANNER(1, false),
    INTERSTITIAL(2, true),
    REWARDED(3, true),
    REWARDED_INTERSTITIAL(4, true),
    NATIVE(5, false),
    SPLASH_SCREEN(6, true);

    private final int id;
    private final boolean fullScreen;

    AdFormat(int id, boolean fullScreen) {
        this.id = id;
        this.fullScreen = fullScreen;
    }

    public int getId() {
        return id;
    }

    public boolean isFullScreenFormat() {
        return fullScreen;
    }

    /** The format of the given id, or null. */
    public static AdFormat valueFrom(int id) {
        // Scans values() in declaration order, so valueFrom(3) returns REWARDED and an id such as
        // 7 that no constant has returns null.
        for (AdFormat format : values()) {
            if (format.id == id) return format;
        }
        return null;
    }
}
