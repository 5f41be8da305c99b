// Stand-in for the Mintegral SDK's VAST end card (closed SDK): shown like the native end card.
package com.mintegral.msdk.video.module;

import android.content.Context;

public class MintegralVastEndCardView extends MintegralNativeEndCardView {
    public MintegralVastEndCardView(Context context) {
        super(context);
    }
}
