// Stand-in for the Mintegral SDK's landing page end card (closed SDK): a web end card.
package com.mintegral.msdk.video.module;

import android.content.Context;

public class MintegralLandingPageView extends MintegralH5EndCardView {
    public MintegralLandingPageView(Context context) {
        super(context);
    }
}
