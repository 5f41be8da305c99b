/*
 * Captures the app's package name and version name at construction; the version falls back to
 * empty on failure or null.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context

class AppInfo(val context: Context) {

    val appVersion: String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    val appBundleId: String = context.packageName

}
