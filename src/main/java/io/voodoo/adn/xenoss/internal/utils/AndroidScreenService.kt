/*
 * Reads the activity's full display size in pixels and converts each side to dp, returning both as
 * ScreenData.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat

internal class AndroidScreenService(private val activity: Activity) : ScreenService {

    override suspend fun invoke(): ScreenData {
        val displayMetrics = @Suppress("DEPRECATION") DisplayMetrics().also { displayMetrics ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val display = activity.display
                // If the display or the service is null, the metrics are never filled, and width
                // and height stay zero.
                display?.getRealMetrics(displayMetrics)
            } else {
                ContextCompat.getSystemService(
                    activity,
                    WindowManager::class.java
                )?.defaultDisplay?.getRealMetrics(displayMetrics)
            }
        }
        return ScreenData(
            width = displayMetrics.widthPixels,
            height = displayMetrics.heightPixels,
            dpWidth = activity.pxToDp(displayMetrics.widthPixels),
            dpHeight = activity.pxToDp(displayMetrics.heightPixels)
        )
    }
}
