// Stand-in for the Mintegral SDK's string helper (closed SDK).
package com.mintegral.msdk.base.utils;

import android.text.TextUtils;

public final class t {
    public static boolean a(String s) {
        return TextUtils.isEmpty(s);
    }
}
