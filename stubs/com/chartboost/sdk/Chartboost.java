// Stand-in for the closed Chartboost SDK: its static entry; the version is the stand-in's own.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        return "9.5.0";
    }
}
