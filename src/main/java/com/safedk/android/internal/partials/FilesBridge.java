/*
 * Answers whether file features are allowed for a package and falls back to allowed. The flag
 * comes from the SafeDK instance when one exists and is then logged; when it is false and h()
 * holds, an f task for the package is posted to the main thread.
 */
package com.safedk.android.internal.partials;

import android.os.Handler;
import android.os.Looper;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.a.c;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.SdksMapping;
import com.safedk.android.utils.f;

public class FilesBridge {

    private static final String logTag = "SafeDKFiles";

    private static final String emptyString = "";

    public static boolean isFilesEnabled(String packageName) {

        boolean enabled = true;

        try {

            if (SafeDK.getInstance() != null){
                enabled = SafeDK.getInstance().a(packageName).l();
            }

            Logger.d(SdksMapping.getSdkNameByPackage(packageName) + emptyString + "Files", "Files enabled = " + enabled);

            // Without a SafeDK instance, enabled is still true, so the short-circuit skips
            // getInstance().h() on a null instance.
            if (!enabled && SafeDK.getInstance().h()){

                // A Handler on the main Looper runs the posted task on the main thread, whatever
                // thread called this method.
                new Handler(Looper.getMainLooper()).post(new f(packageName, "files"));

            }

        } catch (Throwable t){
            Logger.e(logTag, "Failed to retrieve files toggle", t);
            new c().b(t);
            // Any throwable, from the lookup, the logging or the posting, turns the answer into
            // true.
            enabled = true;
        }

        return enabled;
    }
}
