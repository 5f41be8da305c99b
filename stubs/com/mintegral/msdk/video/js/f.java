// Stand-in for the Mintegral SDK's JS notify module (closed SDK).
package com.mintegral.msdk.video.js;

public interface f {
    boolean endCardShowing();

    void showVideoClickView(int type);
}
