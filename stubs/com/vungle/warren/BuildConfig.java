// Stand-in for the closed Vungle SDK 6: its build constants; the version is the stand-in's own.
package com.vungle.warren;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.12.1";
}
