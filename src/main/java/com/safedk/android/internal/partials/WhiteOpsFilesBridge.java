/*
 * Replaces File.length for the key "com.whiteops.sdk". When file access is disabled it reports 0,
 * the same value File.length gives for a missing file.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;

public class WhiteOpsFilesBridge {
	
	public static long fileLength(File targetInstance) {
		
		final String tag = "WhiteOpsFiles";
		Logger.d(tag+"|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/WhiteOpsFilesBridge;->fileLength(Ljava/io/File;)J");
		if (FilesBridge.isFilesEnabled("com.whiteops.sdk")) {
			return targetInstance.length();
		}
		return 0;
	}
}
