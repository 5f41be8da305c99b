/*
 * Shows a prepared MRAID interstitial full screen. The caller passes the ad and its options to
 * showAd, which stores them in companion fields and starts the activity. onCreate reads them back,
 * moves the ad's web view into the content frame, lays out the close countdown and the optional
 * privacy button, and then tells the ad it is shown. The companion also keeps a weak reference to
 * the running activity, so the creative's close command can finish it through dismiss. onDestroy
 * closes and destroys the ad, and clears the stored fields only while they still hold this
 * activity's ad.
 */
package io.voodoo.adn.xenoss.internal.mraid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import io.voodoo.adn.R
import io.voodoo.adn.sdk.internal.core.shared.model.CountdownRenderMode
import io.voodoo.adn.xenoss.internal.AdWebViewOptions
import io.voodoo.adn.xenoss.internal.ui.CountdownButton
import io.voodoo.adn.xenoss.internal.ui.CountdownButtonImpl
import io.voodoo.adn.xenoss.internal.ui.GenericIconButtonImpl
import io.voodoo.adn.xenoss.internal.ui.alignChild
import io.voodoo.adn.xenoss.internal.ui.detachFromParent
import io.voodoo.adn.xenoss.internal.ui.secondToMillis
import io.voodoo.adn.xenoss.internal.utils.ExternalLinkHandler
import io.voodoo.adn.xenoss.internal.utils.disableBackPressed
import io.voodoo.adn.xenoss.internal.utils.hideSystemUI
import java.lang.ref.WeakReference

/**
 * Shows an MRAID interstitial full screen, with a close countdown button and a privacy button, as
 * StaticAdActivity does for static ads.
 */
internal class MraidActivity : AppCompatActivity() {

    /**
     * Kept so that onDestroy can destroy the countdown button that render set up.
     */
    private var closeButton: CountdownButton? = null
    private var ad: MraidInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideSystemUI()
        disableBackPressed()
        // The companion fields are mutable, so they are read into locals once. If either is null,
        // for example after a recreated activity finds them already cleared, the activity finishes
        // without showing anything.
        val ad = mraidAd
        val options = mraidOptions
        if (ad == null || options == null) {
            Log.i("MraidActivity", "can't display ad: ad or options missing")
            finish()
            return
        }
        this.ad = ad
        // Set before the view is attached, so a close command from the creative can reach this
        // instance through dismiss.
        weakActivity = WeakReference(this)
        setContentView(R.layout.xenoss__activity_mraid)
        findViewById<FrameLayout>(R.id.xenoss__mraidContentLayout).apply {
            // A view can have only one parent, so the web view is detached from any earlier parent
            // before it is added here.
            ad.view().detachFromParent()
            removeAllViews()
            addView(ad.view(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            ad.view().visibility = View.VISIBLE
        }
        render(options)
        ad.onShown()
    }

    private fun render(options: AdWebViewOptions) {
        val layout = findViewById<ConstraintLayout>(R.id.xenoss__mraidLayout)
        layout.setBackgroundColor(options.render.backgroundColor)
        val closeButton = findViewById<CountdownButtonImpl>(R.id.xenoss__mraidCloseButton)
        closeButton.registerLifeCycle(lifecycle)
        closeButton.setVisible(true)
        closeButton.setOnClick { finish() }
        closeButton.setCountdown(options.closeDelaySeconds.secondToMillis(), CountdownRenderMode.INVISIBLE_ICON)
        layout.alignChild(closeButton, options.render.closeButton)
        closeButton.render(options.render.closeButton)
        // The countdown starts only after the button has been aligned and rendered.
        closeButton.startCountdown()
        this.closeButton = closeButton

        val privacyButton = findViewById<GenericIconButtonImpl>(R.id.xenoss__mraidInfoButton)
        val privacyUrl = options.privacyUrl
        // Without a privacy URL the info button stays hidden.
        if (privacyUrl != null) {
            privacyButton.setVisible(true)
            privacyButton.setOnClick { ExternalLinkHandler(this).open(privacyUrl) }
            layout.alignChild(privacyButton, options.render.privacyButton)
            privacyButton.render(options.render.privacyButton)
        } else {
            privacyButton.setVisible(false)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again whenever the window regains focus, for example on return
        // from the browser.
        if (hasFocus) hideSystemUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        closeButton?.destroy()
        ad?.let {
            it.view().detachFromParent()
            // close in MraidInterstitial returns early once it has run, so onClosed fires only
            // once even if the ad was closed earlier.
            it.close()
            it.destroy()
        }
        // This is an identity check. If showAd has already stored a newer ad, its fields are left
        // in place for the next activity to read.
        if (mraidAd === ad) {
            mraidAd = null
            mraidOptions = null
        }
    }

    companion object {
        private var mraidAd: MraidInterstitial? = null
        private var mraidOptions: AdWebViewOptions? = null
        private var weakActivity = WeakReference<Activity>(null)

        fun showAd(activity: Activity, ad: MraidInterstitial, options: AdWebViewOptions) {
            mraidAd = ad
            mraidOptions = options
            activity.startActivity(Intent(activity, MraidActivity::class.java))
        }

        /**
         * Closes the shown MRAID ad, as the creative's mraid.close() asks.
         */
        fun dismiss() {
            weakActivity.get()?.finish()
        }
    }
}
