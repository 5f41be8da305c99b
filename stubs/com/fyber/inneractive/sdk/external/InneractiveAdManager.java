// Stand-in for the closed Fyber / DT Exchange SDK: its static entry; the version is the stand-in's own.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static String getVersion() {
        return "8.2.3";
    }
}
