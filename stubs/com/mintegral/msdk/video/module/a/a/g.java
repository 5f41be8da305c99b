// Stand-in for the Mintegral SDK's mini card listener (closed SDK): forwards the mini card's events.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.video.module.MintegralClickMiniCardView;
import com.mintegral.msdk.video.module.a.a_2;

public class g extends i {
    public g(MintegralClickMiniCardView miniCardView, a_2 listener) {
        super(listener);
    }
}
