// Stand-in for the closed InMobi SDK: its static entry; the version is the stand-in's own.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        return "10.5.4";
    }
}
