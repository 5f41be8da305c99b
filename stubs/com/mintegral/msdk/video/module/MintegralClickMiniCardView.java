// Stand-in for the Mintegral SDK's mini card (closed SDK): a small web end card.
package com.mintegral.msdk.video.module;

import android.content.Context;

public class MintegralClickMiniCardView extends MintegralH5EndCardView {
    public MintegralClickMiniCardView(Context context) {
        super(context);
    }
}
