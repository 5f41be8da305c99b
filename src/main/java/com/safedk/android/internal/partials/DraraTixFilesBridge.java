/*
 * Wraps File, Context and stream calls for the PACKAGE_NAME key, and each call is guarded by
 * FilesBridge.isFilesEnabled. Queries and simple mutations return a default when blocked (false,
 * 0, an empty string or an empty array). Calls that create or open files throw
 * FileNotFoundException or IOException instead. Every method logs a debug line before the check,
 * so the log records the attempt whether or not it is allowed. The check is repeated on every
 * call.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DraraTixFilesBridge {

    /**
     * Same literal as the key in DraraTixCameraBridge and DraraTixThreadBridge, so all three
     * consult the settings of one package.
     */
    private static final String PACKAGE_NAME = "com.draratix";

    public static boolean fileCreateNewFile(File target) throws IOException {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            // Throwing here, rather than returning false, keeps a blocked call apart from the
            // ordinary false that createNewFile returns when the file already exists.
            throw new IOException();
        }
        return target.createNewFile();
    }

    public static boolean fileDelete(File target) {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.delete();
        }
        // The caller sees false, the same as a failed delete, so a blocked delete leaves the file
        // in place without any error.
        return false;
    }

    public static boolean fileExists(File target) {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileExists(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.exists();
        }
        // A blocked check reads as absent, which a caller cannot tell apart from a file that
        // really is missing.
        return false;
    }

    public static String  fileGetPath(File target) {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.getPath();
        }
        return new String();
    }

    public static long fileLength(File target) {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileLength(Ljava/io/File;)J");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.length();
        }
        // Zero is also what File.length returns for an empty or missing file, so blocked access
        // looks like an empty file.
        return 0;
    }

    public static File[] fileListFiles(File target) {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.listFiles();
        }
        return new File[0];
    }

    public static boolean fileMkdirs(File target) {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.mkdirs();
        }
        // mkdirs itself returns false when it cannot create the directories, so the blocked case
        // matches an ordinary failure.
        return false;
    }

    public static boolean fileRenameTo(File target, File dest) {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.renameTo(dest);
        }
        // When blocked, neither target nor dest is touched.
        return false;
    }

    public static FileInputStream contextOpenFileInput(Context ctx, String fileName) throws FileNotFoundException {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->contextOpenFileInput(Landroid/content/Context;Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        // openFileInput resolves fileName inside the app's private files directory, and the gate
        // runs before that lookup.
        return ctx.openFileInput(fileName);
    }

    public static FileOutputStream contextOpenFileOutput(Context ctx, String fileName, int mode) throws FileNotFoundException {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        // mode is passed through unchanged, for example Context.MODE_PRIVATE or
        // Context.MODE_APPEND.
        return ctx.openFileOutput(fileName, mode);
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        // This overload truncates an existing file; the two-argument overload below can append
        // instead.
        return new FileOutputStream(file);
    }

    public static FileOutputStream fileOutputStreamCtor(File file, boolean append) throws FileNotFoundException {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileOutputStreamCtor(Ljava/io/File;Z)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        return new FileOutputStream(file, append);
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        return new FileInputStream(file);
    }

    public static FileInputStream fileInputStreamCtor(String fileName) throws FileNotFoundException {

        Logger.d("DraraTixFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/DraraTixFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        // Shares the gate with the File overload above, so both ways of opening the same file are
        // blocked or allowed together.
        return new FileInputStream(fileName);
    }

}
