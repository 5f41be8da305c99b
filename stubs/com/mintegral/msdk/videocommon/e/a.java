// Stand-in for the Mintegral SDK's common video settings (closed SDK).
package com.mintegral.msdk.videocommon.e;

public class a {
    /** Seconds that the player waits for buffering. */
    public float i() {
        return 5f;
    }
}
