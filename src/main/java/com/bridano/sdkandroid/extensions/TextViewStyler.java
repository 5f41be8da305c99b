package com.bridano.sdkandroid.extensions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Style of the texts drawn over the video and the blurred background: bold with a dark shadow.
 */
final class TextViewStyler {

    private TextViewStyler() {
    }

    static void apply(TextView textView) {
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setShadowLayer(3f, 1f, 1f, Color.BLACK);
        }
    }
}
