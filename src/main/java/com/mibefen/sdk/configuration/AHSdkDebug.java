/*
 * Immutable debug flags; the one-argument constructor leaves blockAll false, and the
 * configuration's isDebugMode is true only when debug is set.
 */
package com.mibefen.sdk.configuration;

public class AHSdkDebug {
    private final boolean debug;
    private final boolean blockAll;

    public AHSdkDebug(boolean debug) {
        this(debug, false);
    }

    public AHSdkDebug(boolean debug, boolean blockAll) {
        this.debug = debug;
        this.blockAll = blockAll;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isBlockAll() {
        return blockAll;
    }
}
