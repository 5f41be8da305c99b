/*
 * Marks a found express video view quiet, doing nothing for null.
 */
package p.haeg.mediation

import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressVideoView

internal object ExpressVideoQuietHandler : (ExpressVideoView?) -> Unit {
    override fun invoke(expressVideoView: ExpressVideoView?) {
        expressVideoView ?: return
        expressVideoView.setIsQuiet(true)
    }
}
