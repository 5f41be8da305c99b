/*
 * File and Context wrappers that check FilesBridge.isFilesEnabled with a fixed package key before
 * delegating. When access is off, the queries return false or 0 and the open calls throw
 * FileNotFoundException, which are the results callers already get for an absent file.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MobFoxFilesBridge {

    public static boolean fileExists(File file){
        Logger.d("MobFoxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MobFoxFilesBridge;->fileExists(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.mobfox")){
            // The false returned when access is off matches File.exists for a missing file, so
            // callers treat the file as absent.
            return file.exists();
        }
        return false;
    }

    public static long fileLength(File file){
        Logger.d("MobFoxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MobFoxFilesBridge;->fileLength(Ljava/io/File;)J");
        // 0L is also what File.length returns for a missing file, so a disabled file and an absent
        // file look the same.
        return (FilesBridge.isFilesEnabled("com.mobfox")) ? file.length() : 0L;
    }

    public static FileInputStream contextOpenFileInput(Context context, String name)
            throws FileNotFoundException {
        Logger.d("MobFoxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MobFoxFilesBridge;->contextOpenFileInput(Landroid/content/Context;Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled("com.mobfox")) {
            // The exception has no message, and the Context is not touched when access is off.
            throw new FileNotFoundException();
        } else {
            return context.openFileInput(name);
        }
    }

    public static FileOutputStream contextOpenFileOutput(Context context, String name, int mode)
            throws FileNotFoundException {
        Logger.d("MobFoxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MobFoxFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled("com.mobfox")) {
            throw new FileNotFoundException();
        } else {
            // The mode is passed through unchanged, for example Context.MODE_PRIVATE or
            // MODE_APPEND.
            return context.openFileOutput(name, mode);
        }
    }

    public static boolean contextDeleteFile(Context context, String name) {
        Logger.d("MobFoxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MobFoxFilesBridge;->contextDeleteFile(Landroid/content/Context;Ljava/lang/String;)Z");
        if (FilesBridge.isFilesEnabled("com.mobfox")) {
            return context.deleteFile(name);
        }
        // false is what deleteFile returns when nothing was deleted; when access is off no file is
        // removed.
        return false;
    }
}
