// Stand-in for the Mintegral SDK's VAST end card listener (closed SDK): forwards the end card's events.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.video.module.a.a_2;

public class l extends i {
    public l(a_2 listener) {
        super(listener);
    }
}
