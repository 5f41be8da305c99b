// Stand-in for the BidMachine SDK (closed ad SDK): its version constant.
package io.bidmachine;

public final class BidMachine {
    public static final String VERSION = "2.4.0";

    private BidMachine() {
    }
}
