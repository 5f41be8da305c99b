package p.haeg.mediation

/**
 * All three types default to UNCACHEABLE, so an unset one is never cached.
 */
data class PrebidMediationRefIdParams(
    private val webView: AdObjectType = AdObjectType.UNCACHEABLE,
    private val androidDialog: AdObjectType = AdObjectType.UNCACHEABLE,
    private val exoPlayer: AdObjectType = AdObjectType.UNCACHEABLE
) {
    fun getWebViewType(): AdObjectType {
        return webView
    }

    fun getAndroidDialogType(): AdObjectType {
        return androidDialog
    }

    fun getExoPlayerType(): AdObjectType {
        return exoPlayer
    }
}
