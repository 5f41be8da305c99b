// Stand-in for the SDK monitor's ad-click detection (a closed runtime): logs the click's target.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

import com.safedk.android.utils.Logger;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String packageName) {
        Logger.d("SafeDKClicks", packageName + " ad click to " + (intent == null ? null : intent.getDataString()));
    }
}
