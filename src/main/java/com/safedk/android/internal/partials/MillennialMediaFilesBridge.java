/*
 * Wraps java.io.File queries and file-stream construction so that each one runs only while
 * FilesBridge.isFilesEnabled("com.millennialmedia") is true. The check is made again on every call
 * and nothing is cached in this class, so a change of setting takes effect on the next call. When
 * the check fails, queries return a fixed fallback: false, an empty String or an empty array.
 * Calls that create or open something instead throw the checked exception their real counterpart
 * declares, with no message.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;

/**
 * This code is a proxy for com.millennialmedia inline hooks
 */

public class MillennialMediaFilesBridge {
	
    // File.createTempFile
    public static java.io.File fileCreateTempFile(java.lang.String prefix,java.lang.String suffix,java.io.File directory) throws java.io.IOException{
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileCreateTempFile(Ljava/lang/String;Ljava/lang/String;Ljava/io/File;)Ljava/io/File;");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return File.createTempFile(prefix,suffix,directory);
    		
        } else {
        	
    		// A blocked call throws a bare IOException, the same type createTempFile throws on a
    		// real failure, so callers take their existing error path.
    		throw new java.io.IOException(); 		
    	}
    }

    // File.delete
    public static boolean fileDelete(java.io.File file){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileDelete(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return file.delete();
    		
        }
    	
    	// File.delete also returns false when a delete fails, so a caller cannot tell a blocked
    	// call from a failed one.
    	return false;    	
    }

    // File.exists
    public static boolean fileExists(java.io.File file){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileExists(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return file.exists();
    		
        }
    	
    	// A blocked check reports the file as missing whether it exists or not.
    	return false;    	
    }

    // File.getName
    public static String fileGetName(java.io.File file){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return file.getName();
    		
        }
    	
    	// A new empty String is returned rather than null, so callers that use the name do not hit
    	// a NullPointerException.
    	return new String();    	
    }

    // File.getPath
    public static String fileGetPath(java.io.File file){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return file.getPath();
    		
        }
    	
    	// As in fileGetName, a blocked call yields an empty path, not null.
    	return new String();    	
    }

    // File.listFiles
    public static java.io.File[] fileListFiles(java.io.File file){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		// File.listFiles returns null when the path is not a directory or cannot be read, so
    		// null can come from this permitted path but never from the blocked one.
    		return file.listFiles();
    		
        }
    	
    	// An empty array makes a blocked listing look like an empty directory.
    	return new File[0];    	
    }

    // File.listFiles
    public static java.io.File[] fileListFiles(java.io.File file,java.io.FilenameFilter filter){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileListFiles(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/io/File;");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		// The filter is applied inside File.listFiles, so a blocked call never invokes it.
    		return file.listFiles(filter);
    		
        }
    	
    	return new File[0];    	
    }

    // File.mkdirs
    public static boolean fileMkdirs(java.io.File file){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileMkdirs(Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return file.mkdirs();
    		
        }
    	
    	// File.mkdirs also returns false when the directory already exists, so that case and a
    	// blocked call look alike.
    	return false;    	
    }

    // File.renameTo
    public static boolean fileRenameTo(java.io.File file,File newPath){
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return file.renameTo(newPath);
    		
        }
    	
    	// On false, neither path is touched.
    	return false;    	
    }

    // FileOutputStream.<init>
    public static java.io.FileOutputStream fileOutputStreamCtor(java.io.File file) throws java.io.FileNotFoundException{
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return new java.io.FileOutputStream(file);
    		
        } else {
        	
    		// The FileOutputStream constructor throws FileNotFoundException when a file cannot be
    		// opened, so a blocked open looks like an ordinary open failure.
    		throw new java.io.FileNotFoundException(); 		
    	}
    }

    // FileInputStream.<init>
    public static java.io.FileInputStream fileInputStreamCtor(java.io.File file) throws java.io.FileNotFoundException{
    	Logger.d("MillennialMediaFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MillennialMediaFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");		
    	if( FilesBridge.isFilesEnabled("com.millennialmedia")) {
    		
    		return new java.io.FileInputStream(file);
    		
        } else {
        	
    		// A blocked open for reading likewise throws a FileNotFoundException with no message.
    		throw new java.io.FileNotFoundException(); 		
    	}
    }
}
