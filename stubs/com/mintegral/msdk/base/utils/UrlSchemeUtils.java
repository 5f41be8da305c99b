// Stand-in for the Mintegral SDK's URL scheme helper (closed SDK): hands links that are not web pages to Android.
package com.mintegral.msdk.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlSchemeUtils {
    public static final class SchemeHandler {
        public static boolean canHandle(String url) {
            String scheme = url == null ? null : Uri.parse(url).getScheme();
            return scheme != null && !scheme.equals("http") && !scheme.equals("https");
        }

        public static boolean handle(Context context, String url) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
