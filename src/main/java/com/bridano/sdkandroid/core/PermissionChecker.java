/*
 * Reports whether the calling process or the app itself holds the permission, treating a null
 * context as not granted.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasPermission(String permission, Context context) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
