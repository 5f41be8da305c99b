// Stand-in for the Mintegral SDK's controller (closed SDK): the app id the SDK was started with (none here).
package com.mintegral.msdk.base.controller;

public class a {
    private static final a instance = new a();
    private String appId;

    public static a d() {
        return instance;
    }

    public String k() {
        return appId;
    }
}
