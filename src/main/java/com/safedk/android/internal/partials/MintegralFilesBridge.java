package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;

/**
 * File wrappers for "com.mintegral.msdk"; when file access is disabled a file reads as absent.
 */
public class MintegralFilesBridge {

    public static boolean fileExists(File file) {
        Logger.d("MintegralFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MintegralFilesBridge;->fileExists(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.mintegral.msdk")) {
            return file.exists();
        }
        return false;
    }
}
