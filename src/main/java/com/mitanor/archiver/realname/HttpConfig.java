/*
 * Builds the downloader's User-Agent text once, at class load, from the device's Android release
 * and model.
 */
package com.mitanor.archiver.realname;

import android.os.Build;

/**
 * HTTP settings of the downloader.
 */
public class HttpConfig {
    public static final String USER_AGENT =
            "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") archiverPlugin";
}
