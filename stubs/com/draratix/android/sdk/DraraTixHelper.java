// Stand-in for the DraraTix SDK's helper (closed SDK): the user agent its requests send.
package com.draratix.android.sdk;

public class DraraTixHelper {
    private static final DraraTixHelper instance = new DraraTixHelper();

    public static DraraTixHelper getInstance() {
        return instance;
    }

    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "DraraTix Android";
    }
}
