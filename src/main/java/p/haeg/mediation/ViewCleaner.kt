package p.haeg.mediation

import android.view.ViewGroup

/**
 * Takes the SDK's hooks off a banner view it stops tracking.
 */
object ViewCleaner {
    fun release(adView: Any) {
        (adView as? ViewGroup)?.setOnHierarchyChangeListener(null)
    }
}
