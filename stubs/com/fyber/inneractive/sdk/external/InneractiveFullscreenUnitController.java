// Stand-in for the closed Fyber / DT Exchange SDK: the controller of a fullscreen spot.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenUnitController {
    Object content;

    public InneractiveFullscreenUnitController(Object content) {
        this.content = content;
    }

    public boolean isAvailable() {
        return content != null;
    }
}
