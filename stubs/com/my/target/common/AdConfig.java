// Stand-in for the myTarget SDK (closed ad SDK): an ad's configuration, holding its slot id.
package com.my.target.common;

public class AdConfig {
    private final int slotId;

    public AdConfig(int slotId) {
        this.slotId = slotId;
    }

    public int getSlotId() {
        return slotId;
    }
}
