// Stand-in for the Nimbus SDK (closed ad SDK): its version field.
package com.adsbynimbus;

public final class Nimbus {
    public static String version = "2.24.0";

    private Nimbus() {
    }
}
