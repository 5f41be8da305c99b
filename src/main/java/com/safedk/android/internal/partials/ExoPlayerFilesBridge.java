/*
 * Static wrappers for java.io file operations made for the ExoPlayer library, each first logging a
 * fixed trace line through Logger.d. All but the FileDescriptor stream constructor ask
 * FilesBridge.isFilesEnabled with the same package key, and only then call the real File, stream
 * or RandomAccessFile method with the caller's arguments unchanged. When the check fails, query
 * and mutation wrappers return a neutral value (false, 0, an empty string or an empty array).
 * Constructors and writes instead throw the checked exception the real call declares, so callers'
 * existing error paths handle the refusal. The class keeps no state.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ExoPlayerFilesBridge {

    // java.io.File.createTempFile
    public static File fileCreateTempFile(String prefix, String suffix, File dir) throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileCreateTempFile(Ljava/lang/String;Ljava/lang/String;Ljava/io/File;)Ljava/io/File;");
        // The gate is queried on every call, and no result is kept in this class.
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return File.createTempFile(prefix, suffix, dir);
        }
        else{
            // The refusal surfaces as a message-less IOException, which the method already
            // declares, so callers need no new catch clause.
            throw new IOException();
        }
    }

    // java.io.File.delete
    public static boolean fileDelete(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.delete();
        }
        else{
            // A false here looks the same to the caller as an ordinary failed delete, so a refusal
            // cannot be told apart from a file that was not removed.
            return false;
        }
    }

    // java.io.File.exists

    public static boolean fileExists(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileExists(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.exists();
        }
        else{
            // Reporting false makes a refused check read as a missing file.
            return false;
        }
    }

    // java.io.File.getName

    public static String fileGetName(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.getName();
        }
        else{
            // An empty string rather than null is returned, so callers that call methods on the
            // name do not hit a NullPointerException.
            return new String();
        }
    }

    // java.io.File.getPath
    public static String fileGetPath(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.getPath();
        }
        else{
            // Same empty-string result as fileGetName, so the caller gets no path to act on.
            return new String();
        }
    }

    // java.io.File.length

    public static long fileLength(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileLength(Ljava/io/File;)J");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.length();
        }
        else{
            // File.length also reports 0 for a missing or empty file, so a refused call looks like
            // one.
            return 0;
        }
    }

    // java.io.File.listFiles
    public static File[] fileListFiles(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            // When enabled, File.listFiles itself may return null, for example when the path is
            // not a directory, so callers still need a null check even though the refused branch
            // never yields null.
            return instance.listFiles();
        }
        else{
            // A zero-length array makes loops over the result run zero times when refused.
            return new File[0];
        }
    }

    // java.io.File.mkdir
    public static boolean fileMkdir(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileMkdir(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.mkdir();
        }
        else{
            // false matches what mkdir reports when no directory was created, so a refusal is
            // handled as a creation failure.
            return false;
        }
    }

    // java.io.File.mkdirs
    public static boolean fileMkdirs(File instance) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.mkdirs();
        }
        else{
            return false;
        }
    }

    // java.io.File.renameTo
    public static boolean fileRenameTo(File instance, File dest) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return instance.renameTo(dest);
        }
        else{
            // A refused rename reads as a failed rename, and neither file is touched.
            return false;
        }
    }

    // java.io.FileOutputStream.<init>
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return new FileOutputStream(file);
        }
        else{
            // FileNotFoundException matches what the real constructor throws for a file it cannot
            // open, so no stream exists and nothing needs closing.
            throw new FileNotFoundException();
        }
    }

    // java.io.FileOutputStream.write([B, int, int)
    public static void fileOutputStreamWrite(FileOutputStream instance, byte buffer[], int offset, int count)
            throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            // offset and count reach the stream unchecked, and out-of-range values raise the
            // stream's own IndexOutOfBoundsException.
            instance.write(buffer, offset, count);
        }
        else{
            // The stream passed in stays open after this throw, and closing it remains the
            // caller's job.
            throw new IOException();
        }
    }

    // java.io.FileOutputStream.write([B)
    public static void fileOutputStreamWrite(FileOutputStream instance, byte buffer[])
            throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            instance.write(buffer);
        }
        else{
            throw new IOException();
        }
    }

    // java.io.FileOutputStream.write(int)
    public static void fileOutputStreamWrite(FileOutputStream instance, int b)
            throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;I)V");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            // Only the low eight bits of b are written, as FileOutputStream.write(int) does.
            instance.write(b);
        }
        else{
            throw new IOException();
        }
    }

    // java.io.FileInputStream.<init>
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            return new FileInputStream(file);
        }
        else{
            throw new FileNotFoundException();
        }
    }

    // java.io.FileInputStream.<init>
    public static FileInputStream fileInputStreamCtor(FileDescriptor fd) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileInputStreamCtor(Ljava/io/FileDescriptor;)Ljava/io/FileInputStream;");
        // Unlike the other wrappers, this one has no enabled check, so a stream on an already-open
        // descriptor is always built, and this constructor declares no checked exception.
        FileInputStream is = new FileInputStream(fd);
        return is;
    }

    // java.io.RandomAccessFile.<init>
    public static RandomAccessFile randomAccessFileCtor(String path, String mode) throws FileNotFoundException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->randomAccessFileCtor(Ljava/lang/String;Ljava/lang/String;)Ljava/io/RandomAccessFile;");
        if(FilesBridge.isFilesEnabled("com.google.android.exoplayer")){
            // mode is passed through as given, and RandomAccessFile rejects anything other than
            // "r", "rw", "rws" or "rwd" with IllegalArgumentException.
            return new RandomAccessFile(path, mode);
        }
        else{
            // A refusal uses the same exception the constructor throws for a path it cannot open.
            throw new FileNotFoundException();
        }
    }
}
