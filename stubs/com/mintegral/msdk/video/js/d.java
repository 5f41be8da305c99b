// Stand-in for the Mintegral SDK's JS container module (closed SDK): what the template page asks of the container.
package com.mintegral.msdk.video.js;

public interface d {
    void readyStatus(int status);

    void showEndcard(int type);

    void toggleCloseBtn(int state);
}
