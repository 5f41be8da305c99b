// Stand-in for the Mintegral SDK's forwarding listener (closed SDK): passes each event on to another listener.
package com.mintegral.msdk.video.module.a.a;

import com.mintegral.msdk.video.module.a.a_2;

public class i implements a_2 {
    private final a_2 listener;

    public i(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void a(int event, Object data) {
        a(new Object[]{event, data});
    }

    /** The event and its data. */
    public void a(Object... eventAndData) {
        listener.a((Integer) eventAndData[0], eventAndData[1]);
    }
}
