/*
 * Gates file calls for the PACKAGE_NAME key through FilesBridge.isFilesEnabled. Lookups return
 * false, 0, an empty string or an empty array when blocked. Opens, writes and reads throw
 * FileNotFoundException or IOException. Writes and channel reads are checked as they happen, not
 * only when the file is opened, so a stream opened while access was allowed can fail later.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.support.annotation.RequiresApi;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class HapticFilesBridge {
    private static final String PACKAGE_NAME = "com.immersion";

    public static boolean fileCanRead(File target) {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileCanRead(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.canRead();
        }
        // False also means unreadable, so a blocked file looks like one without read permission.
        return false;
    }

    public static boolean fileDelete(File target) {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.delete();
        }
        return false;
    }

    public static String fileGetName(File target) {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.getName();
        }
        return new String();
    }

    public static String  fileGetPath(File target) {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.getPath();
        }
        return new String();
    }

    public static long fileLength(File target) {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileLength(Ljava/io/File;)J");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.length();
        }
        return 0;
    }

    public static File[] fileListFiles(File target) {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if (FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            return target.listFiles();
        }
        return new File[0];
    }

    public static FileOutputStream contextOpenFileOutput(Context ctx, String name, int mode) throws FileNotFoundException {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        // mode goes to openFileOutput unchanged, and the file lives in the app's private files
        // directory.
        return ctx.openFileOutput(name, mode);
    }

    /**
     * Because each write is checked, a stream opened while access was on throws here once the
     * check turns false. The stream stays open, and the caller must still close it.
     */
    public static void fileOutputStreamWrite(FileOutputStream fileOutputStream, byte b[], int off, int len) throws IOException {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new IOException();
        }
        fileOutputStream.write(b, off, len);
    }

    /**
     * mode is RandomAccessFile's access string such as "r" or "rw". An invalid mode raises
     * IllegalArgumentException only after the gate has passed.
     */
    public static RandomAccessFile randomAccessFileCtor(File file, String mode) throws FileNotFoundException {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->randomAccessFileCtor(Ljava/io/File;Ljava/lang/String;)Ljava/io/RandomAccessFile;");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new FileNotFoundException();
        }
        return new RandomAccessFile(file, mode);
    }

    /**
     * FileChannel.read with a position reads at that absolute offset without moving the channel's
     * own position, and returns -1 at end of file. Callers must respect the API 26 annotation.
     */
    @RequiresApi(api = 26)
    public static int fileChannelRead(FileChannel f, ByteBuffer target, long position) throws IOException {
        Logger.d("HapticFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/HapticFilesBridge;->fileChannelRead(Ljava/nio/channels/FileChannel;Ljava/nio/ByteBuffer;J)I");
        if (!FilesBridge.isFilesEnabled(PACKAGE_NAME)) {
            throw new IOException();
        }
        return f.read(target, position);
    }
}
