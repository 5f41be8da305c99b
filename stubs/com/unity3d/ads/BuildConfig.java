// Stand-in for the closed Unity Ads SDK (com.unity3d.ads): its build constants; the version is the stand-in's own.
package com.unity3d.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "3.7.5";
}
