/*
 * Reads the host app's version name and package name once, at construction.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context

internal class AppInfoImpl(
    val context: Context,
) : AppInfo {

    override val appVersion: String
    override val appBundleId: String

    init {
        // Any failure in the package lookup yields an empty version string instead of an
        // exception.
        appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (_: Exception) {
            ""
        }
        appBundleId = context.packageName
    }
}
