/*
 * Groups the ad object types used for WebView, dialog and ExoPlayer lookups, each defaulting to
 * UNCACHEABLE.
 */
package p.haeg.mediation

data class PrebidMediationRefIdParams(
    val webViewType: AdObjectType = AdObjectType.UNCACHEABLE,
    val androidDialogType: AdObjectType = AdObjectType.UNCACHEABLE,
    val exoPlayerType: AdObjectType = AdObjectType.UNCACHEABLE
)
