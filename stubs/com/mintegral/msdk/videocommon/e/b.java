// Stand-in for the Mintegral SDK's settings store (closed SDK): no settings are downloaded here, so a unit has
// the default settings and the common settings are the defaults once loaded.
package com.mintegral.msdk.videocommon.e;

public class b {
    private static final b instance = new b();
    private static volatile a common;

    public static b a() {
        return instance;
    }

    /** The unit's downloaded settings: none. */
    public static c a(String appId, String unitId) {
        return null;
    }

    public static c d() {
        return new c();
    }

    public static a b() {
        return common;
    }

    public static void c() {
        common = new a();
    }
}
