// Stand-in for the SDK monitor's notice (a closed runtime): tells the user that a feature of an SDK was blocked.
package com.safedk.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.safedk.android.SafeDK;

public class f implements Runnable {
    private final String packageName;
    private final String feature;

    public f(String packageName, String feature) {
        this.packageName = packageName;
        this.feature = feature;
    }

    @Override
    public void run() {
        String text = SdksMapping.getSdkNameByPackage(packageName) + ": " + feature + " blocked";
        Logger.d("SafeDK", text);
        Context context = SafeDK.getInstance().getApplicationContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
