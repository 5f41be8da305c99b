// Stand-in for the Mintegral SDK's native end card (closed SDK): a close button that tells the listener to close
// (104); showing it is told as 110.
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.widget.Button;

public class MintegralNativeEndCardView extends MintegralBaseView {
    private Button closeButton;

    public MintegralNativeEndCardView(Context context) {
        super(context);
    }

    @Override
    public void preLoadData() {
        if (closeButton == null) {
            closeButton = new Button(getContext());
            closeButton.setText("Close");
            closeButton.setOnClickListener(v -> d.a(104, ""));
            addView(closeButton);
        }
    }

    public void notifyShowListener() {
        d.a(110, "");
    }
}
