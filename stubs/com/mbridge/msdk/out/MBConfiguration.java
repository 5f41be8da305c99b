// Stand-in for the Mintegral SDK (closed ad SDK): its version constant.
package com.mbridge.msdk.out;

public final class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.5.21";

    private MBConfiguration() {
    }
}
