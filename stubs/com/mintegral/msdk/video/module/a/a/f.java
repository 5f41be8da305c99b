// Stand-in for the Mintegral SDK's default player view listener (closed SDK): ignores every event.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.video.module.a.a_2;

public class f implements a_2 {
    @Override
    public void a(int event, Object data) {
    }
}
