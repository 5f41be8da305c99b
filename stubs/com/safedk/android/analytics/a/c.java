// Stand-in for the SDK monitor's internal error report (a closed runtime): logs the error.
package com.safedk.android.analytics.a;

import com.safedk.android.utils.Logger;

public class c {
    public void b(Throwable t) {
        Logger.e("SafeDK", "Internal error", t);
    }
}
