/*
 * Renders a native ad into the views held by an AdnNativeAdViewBinder, filling text, image, media
 * and privacy views from a NativeAdModel and sending clicks to an interactor. render stores the
 * binder, binds each asset, then starts visibility tracking with this renderer as the callback.
 * onViewVisibilityTracked reports display to the interactor at most once until destroy. Media
 * state reported back through onMediaViewStateChange is kept and handed to the media view built on
 * the next render. destroy clears the media view, stops tracking, resets the display flag and
 * drops the interactor, so setInteractor must be called again before callbacks reach anything.
 */
package io.voodoo.adn.sdk.internal.core.ad.nativead.render

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import io.voodoo.adn.sdk.internal.core.ad.nativead.helpers.NativeAdVisibilityTracker
import io.voodoo.adn.sdk.internal.core.ad.nativead.model.NativeAdVisibilityParams
import io.voodoo.adn.xenoss.internal.ui.attachViewWithMatchParent
import io.voodoo.adn.xenoss.internal.ui.destroyAndClearViews
import io.voodoo.adn.xenoss.internal.ui.setImageFile
import io.voodoo.adn.sdk.open.AdnNativeAdViewBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NativeAdRenderImpl(
    private val context: Context,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : NativeAdRender {

    private companion object {
        const val EMPTY_STRING = ""
    }

    private var interactor: NativeAdInteractor? = null
    /**
     * Guards the display report; destroy resets it so a later render can report display again.
     */
    private var isVisibilityTracked = false
    private var viewBinder: AdnNativeAdViewBinder? = null
    private var mediaState: NativeAdMediaView.State? = null

    override fun setInteractor(nativeAdInteractor: NativeAdInteractor) {
        interactor = nativeAdInteractor
    }

    override fun render(binder: AdnNativeAdViewBinder, model: NativeAdModel) {
        viewBinder = binder

        with(binder) {
            bindTitleAsset(titleTextView, model.title)
            bindImageAsset(iconImageView, model.icon)
            bindDataAsset(bodyTextView, model.body)
            bindDataAsset(advertiserTextView, model.advertiser)
            bindDataAsset(callToActionButton, model.cta)
            bindMedia(mediaContentViewGroup, model)
            bindPrivacy(optionsViewGroup, model.privacy)
            configureClickableViews(binder)
            bindAdditionalViews(model, additionalViews)
        }

        // Display is reported once the ad's layout has been on screen long enough.
        NativeAdVisibilityTracker.startTracking(binder.layout, NativeAdVisibilityParams(), this)
    }

    override fun onViewVisibilityTracked() {
        // The tracker may call back more than once, and this return keeps display from being
        // reported twice.
        if (isVisibilityTracked) return

        isVisibilityTracked = true
        interactor?.onDisplayed()
    }

    private fun configureClickableViews(binder: AdnNativeAdViewBinder) {
        // The call-to-action button gets its own listener because a clickable child consumes its
        // clicks instead of passing them to the layout.
        binder.layout.setOnClickListener {
            interactor?.onClickThrough()
        }

        binder.callToActionButton?.setOnClickListener {
            interactor?.onClickThrough()
        }
    }

    private fun bindTitleAsset(view: TextView?, asset: NativeAdAssetModel.Title?) {
        view?.let {
            // A missing title clears the view, so a reused view never keeps a previous ad's text.
            it.text = asset?.text ?: EMPTY_STRING
        }
    }

    private fun bindDataAsset(view: TextView?, asset: NativeAdAssetModel.Data?) {
        view?.let {
            // The value is parsed as HTML in legacy mode (flags 0), so markup shows as styled
            // text; a missing asset or value clears the view.
            val text = asset?.value?.let { value -> HtmlCompat.fromHtml(value, 0) } ?: EMPTY_STRING

            it.text = text

            // Colors are applied only when present, and an absent color leaves the view's current
            // tint unchanged.
            asset?.ext?.apply {
                backgroundColor?.let { color ->
                    ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(color))
                }
                textColor?.let { color ->
                    it.setTextColor(color)
                    // The text color also tints compound drawables, such as an icon beside the
                    // button label.
                    TextViewCompat.setCompoundDrawableTintList(it, ColorStateList.valueOf(color))
                }
            }
        }
    }

    private fun bindImageAsset(view: ImageView?, asset: NativeAdAssetModel.Image?) {
        view?.let {
            // A missing asset still launches the load, passing a null file.
            scope.launch { it.setImageFile(asset?.file) }
        }
    }

    private fun bindPrivacy(viewGroup: ViewGroup?, asset: NativeAdAssetModel.Data?) {
        viewGroup?.apply {
            // Clearing first keeps repeated renders from stacking privacy views; without an asset
            // the container stays empty.
            removeAllViews()

            asset?.let {
                addView(NativeAdPrivacyView(context))
                setOnClickListener { interactor?.onPrivacyClick() }
            }
        }
    }

    private fun bindMedia(container: ViewGroup?, model: NativeAdModel) {
        val container = container ?: return

        // The previous media view is destroyed before a new one is built for this model.
        container.destroyAndClearViews()

        val mediaView = NativeAdMediaView(context).apply {
            // Registering this renderer routes the media view's state changes to
            // onMediaViewStateChange.
            setListener(this@NativeAdRenderImpl)
            bind(model, mediaState)
        }

        container.attachViewWithMatchParent(mediaView)
    }

    override fun onMediaViewStateChange(mediaViewState: NativeAdMediaView.State) {
        mediaState = mediaViewState
    }

    private fun bindAdditionalViews(model: NativeAdModel, additionalAssets: Map<Int, View>?) {
        additionalAssets ?: return

        // Each entry maps an asset id to a view; a view of the wrong type becomes null through as?
        // and is skipped, as are unknown ids.
        additionalAssets.forEach { (assetId, view) ->
            val asset = model.getAssetById(assetId)

            when (asset) {
                is NativeAdAssetModel.Data -> bindDataAsset(view as? TextView, asset)
                is NativeAdAssetModel.Image -> bindImageAsset(view as? ImageView, asset)
                is NativeAdAssetModel.Title -> bindTitleAsset(view as? TextView, asset)
                else -> {}
            }
        }
    }

    override fun destroy() {
        // Releases the media view and stops tracking the layout's visibility; other bound views
        // keep their content and listeners.
        viewBinder?.run {
            mediaContentViewGroup?.destroyAndClearViews()
            NativeAdVisibilityTracker.stopTracking(layout)
        }
        isVisibilityTracked = false

        interactor = null
    }
}
