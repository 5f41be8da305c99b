// Stand-in for the closed ironSource mediation SDK: its utilities; the version is the stand-in's own.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "7.2.1";
    }
}
