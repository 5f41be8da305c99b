/*
 * Makes single taps on a WebView call the given callback by passing each touch event to a gesture
 * detector.
 */
package io.voodoo.adn.sdk.internal.core.shared.ui

import android.view.GestureDetector
import android.webkit.WebView

internal fun WebView.setOnWebViewClickListener(onClick: () -> Boolean) {
    val webViewClickListener = WebViewClickListener(onClick)
    val gestureDetector = GestureDetector(context, webViewClickListener)
    this.setOnTouchListener { _, motionEvent ->
        gestureDetector.onTouchEvent(motionEvent)
    }
}
