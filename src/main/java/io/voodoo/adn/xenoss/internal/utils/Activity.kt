/*
 * Activity extensions that hide the system bars for immersive full screen, request an optional
 * screen orientation, and ignore back presses. Each works on its own, with no shared state.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * The suppression covers the deprecated flag API used below Android 11.
 */
@Suppress("DEPRECATION")
internal fun Activity.hideSystemUI() {
    val decorView = window.decorView

    // From Android 11 on, content draws behind the system bars, which are hidden and reappear
    // briefly on a swipe.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

    } else {
        decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}

internal fun Activity.setOrientation(orientation: Int?) {
    // Null leaves the current orientation unchanged.
    if (orientation == null) return

    // Any exception from the orientation request is discarded.
    runCatching {
        requestedOrientation = orientation
    }
}

internal fun AppCompatActivity.disableBackPressed() {
    // The callback starts enabled and is tied to this activity's lifecycle.
    onBackPressedDispatcher.addCallback(
        this,
        object : OnBackPressedCallback(true) {
            // The empty body swallows each back press.
            override fun handleOnBackPressed() {
            }
        })
}
