/*
 * Gates file access for the "com.WelreNex" key through FilesBridge.isFilesEnabled, and each call
 * logs its descriptor before the check. fileInputStreamRead tests the flag on every read, not just
 * when the stream is opened. So a stream opened while access was on has its later reads fail with
 * IOException once access is turned off. Blocked queries return false, 0L, an empty String or an
 * empty array. Blocked openings throw a FileNotFoundException with no message.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

/**
 * This code is a proxy for com.WelreNex inline hooks
 */

public class WelreNexFilesBridge {
	
    // file.canExecute
    public static boolean fileCanExecute(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileCanExecute(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.canExecute();
    		
        }
    	
    	// When blocked, canExecute, canRead and canWrite all answer false, as they would for a
    	// missing file.
    	return false;    	
    }

    // file.canRead
    public static boolean fileCanRead(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileCanRead(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.canRead();
    		
        }
    	
    	return false;    	
    }

    // file.canWrite
    public static boolean fileCanWrite(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileCanWrite(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.canWrite();
    		
        }
    	
    	return false;    	
    }

    // file.delete
    public static boolean fileDelete(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileDelete(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.delete();
    		
        }
    	
    	// false is also File.delete's answer for a failed delete, so the two cases look the same
    	// to the caller.
    	return false;    	
    }

    // file.exists
    public static boolean fileExists(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileExists(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.exists();
    		
        }
    	
    	// A blocked check reports the file as missing regardless of the disk.
    	return false;    	
    }

    // file.getPath
    public static String fileGetPath(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.getPath();
    		
        }
    	
    	// An empty String rather than null, so callers that use the path do not hit a
    	// NullPointerException.
    	return new String();    	
    }

    // file.length
    public static long fileLength(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileLength(Ljava/io/File;)J");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.length();
    		
        }
    	
    	// File.length also gives 0L for a missing file, so a blocked call and an absent file look
    	// the same.
    	return 0L;    	
    }

    // file.list
    public static String[] fileList(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileList(Ljava/io/File;)[Ljava/lang/String;");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		// File.list returns null when the path is not a readable directory, so only this
    		// permitted path can return null.
    		return file.list();
    		
        }
    	
    	// An empty array makes a blocked listing look like an empty directory.
    	return new String[0];    	
    }

    // file.mkdirs
    public static boolean fileMkdirs(java.io.File file){
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileMkdirs(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return file.mkdirs();
    		
        }
    	
    	// File.mkdirs also returns false when the directory already exists, so that case and a
    	// blocked call look alike.
    	return false;    	
    }

    // FileOutputStream.<init>
    public static java.io.FileOutputStream fileOutputStreamCtor(java.io.File file) throws java.io.FileNotFoundException{
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return new java.io.FileOutputStream(file);
    		
        } else {
        	
    		// A blocked open throws the same exception type the real constructor throws when the
    		// file cannot be opened.
    		throw new java.io.FileNotFoundException(); 		
    	}
    }

    // FileOutputStream.<init>
    public static java.io.FileOutputStream fileOutputStreamCtor(java.io.File file, boolean append) throws java.io.FileNotFoundException{
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileOutputStreamCtor(Ljava/io/File;Z)Ljava/io/FileOutputStream;");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		// With append true, writes go to the end of an existing file instead of truncating it.
    		return new java.io.FileOutputStream(file,append);
    		
        } else {
        	
    		// The append flag makes no difference once the call is blocked.
    		throw new java.io.FileNotFoundException(); 		
    	}
    }

    // FileInputStream.<init>
    public static java.io.FileInputStream fileInputStreamCtor(java.io.File file) throws java.io.FileNotFoundException{
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		return new java.io.FileInputStream(file);
    		
        } else {
        	
    		// A blocked open for reading throws a FileNotFoundException with no message.
    		throw new java.io.FileNotFoundException(); 		
    	}
    }

    // read
    public static int fileInputStreamRead(java.io.FileInputStream fis,byte[] arr) throws java.io.IOException{
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[B)I");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		// Returns the number of bytes read, or -1 at end of stream. The blocked path throws
    		// instead of returning -1, so a read loop ends with an exception rather than at end of
    		// stream.
    		return fis.read(arr);
    		
        } else {
        	
    		throw new java.io.IOException(); 		
    	}
    }

    // RandomAccessFile.<init>
    public static java.io.RandomAccessFile randomAccessFileCtor(java.io.File file,String mode) throws java.io.FileNotFoundException{
    	Logger.d("WelreNexFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WelreNexFilesBridge;->randomAccessFileCtor(Ljava/io/File;Ljava/lang/String;)Ljava/io/RandomAccessFile;");		
    	if( FilesBridge.isFilesEnabled("com.WelreNex")) {
    		
    		// mode must be a value RandomAccessFile accepts, such as "r" or "rw". Any other value
    		// makes the constructor throw IllegalArgumentException, which only this permitted path
    		// can raise.
    		return new java.io.RandomAccessFile(file,mode);
    		
        } else {
        	
    		// A blocked open throws FileNotFoundException whatever the mode.
    		throw new java.io.FileNotFoundException(); 		
    	}
    }
}
