// Stand-in for the Mintegral SDK's screen helper (closed SDK).
package com.mintegral.msdk.base.utils;

import android.content.Context;

public final class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
