/*
 * Lets three java.io calls through for the PACKAGE_NAME key only when FilesBridge.isFilesEnabled
 * allows file access for it. Each call writes a debug log line, then either runs the real File or
 * FileReader operation or returns a neutral substitute.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class AndroidProcessesFilesBridge {
    /**
     * Every method passes this key to FilesBridge.isFilesEnabled, so changing it changes which
     * permission setting the whole class consults.
     */
    private static final String PACKAGE_NAME = "com.jaredrummler.android.processes";

    public static String  fileGetName(File target) {
        Logger.d("AndroidProcessesFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AndroidProcessesFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.getName();
        }
        // A blocked call gets an empty name rather than null, so callers that treat the result as
        // a string need no null check.
        return new String();
    }

    public static File[] fileListFiles(File target) {
        Logger.d("AndroidProcessesFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AndroidProcessesFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.listFiles();
        }
        // A zero-length array rather than null, so a loop over the listing simply does nothing
        // when access is off.
        return new File[0];
    }

    public static FileReader fileReaderCtor(String fileName) throws FileNotFoundException {
        Logger.d("AndroidProcessesFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AndroidProcessesFilesBridge;->fileReaderCtor(Ljava/lang/String;)Ljava/io/FileReader;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            // A blocked open raises the same checked exception as a missing file, so the caller's
            // existing handling for missing files applies.
            throw new FileNotFoundException();
        }
        return new FileReader(fileName);
    }

}
