// Stand-in for the closed Fyber / DT Exchange SDK: an ad spot; the served content and the
// fullscreen controller are set when an ad is loaded into it.
package com.fyber.inneractive.sdk.external;

import java.util.UUID;

public class InneractiveAdSpot {
    private final String localUniqueId = UUID.randomUUID().toString();
    Object adContent;
    InneractiveFullscreenUnitController controller;

    public String getLocalUniqueId() {
        return localUniqueId;
    }

    public Object getAdContent() {
        return adContent;
    }

    public boolean isReady() {
        return adContent != null;
    }

    /** Loads the served content (and, for fullscreen spots, its controller) into the spot. */
    public void setServed(Object content, InneractiveFullscreenUnitController unitController) {
        adContent = content;
        controller = unitController;
    }
}
