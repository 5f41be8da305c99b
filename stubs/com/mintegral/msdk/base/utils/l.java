// Stand-in for the Mintegral SDK's screen helper (closed SDK): hides the system bars of a window.
package com.mintegral.msdk.base.utils;

import android.view.View;

public final class l {
    public static void a(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
