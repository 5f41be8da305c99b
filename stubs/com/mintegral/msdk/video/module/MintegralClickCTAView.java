// Stand-in for the Mintegral SDK's call-to-action bar (closed SDK): an install button whose click is told (105).
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.widget.Button;

public class MintegralClickCTAView extends MintegralBaseView {
    private Button ctaButton;

    public MintegralClickCTAView(Context context) {
        super(context);
    }

    @Override
    public void preLoadData() {
        if (ctaButton == null) {
            ctaButton = new Button(getContext());
            ctaButton.setText("Install");
            ctaButton.setOnClickListener(new MintegralClickCTAViewClosure(this));
            addView(ctaButton);
        }
    }
}
