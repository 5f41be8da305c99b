// Stand-in for the Mintegral SDK's player view listener (closed SDK): each view tells it its events by number.
package com.mintegral.msdk.video.module.a;

public interface a_2 {
    void a(int event, Object data);
}
