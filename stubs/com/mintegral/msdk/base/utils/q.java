// Stand-in for the Mintegral SDK's resource helper (closed SDK): a resource id by name and type.
package com.mintegral.msdk.base.utils;

import android.content.Context;

public final class q {
    public static int a(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
