/*
 * Weakly holds an ad view and an activity, exposing the view as a container only when it is a
 * ViewGroup. finish may come before any activity is known: the flag it sets makes a later non-null
 * setActivity finish that activity at once. releaseResources detaches the hierarchy listener,
 * clears both references and resets the flag.
 */
package p.haeg.mediation

import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference

abstract class BaseAdPresenter : AdStatusProvider {

    private var adViewRef: WeakReference<Any>? = null
    private var activityRef: WeakReference<Activity>? = null
    private var isFinished: Boolean = false

    fun setAdView(adView: WeakReference<Any>?) {
        adViewRef = adView
    }

    override fun getAdContainer(): ViewGroup? = adViewRef?.get() as? ViewGroup

    open fun getAdView(): Any? = adViewRef?.get()

    override fun getStatus(): CreativeType = CreativeType.UNKNOWN

    fun getActivity(): Activity? = activityRef?.get()

    override fun setActivity(activity: Activity?) {
        // A null activity is ignored, so the previous reference stays in place.
        if (activity != null) {
            activityRef = WeakReference(activity)
            if (isFinished) {
                finish()
            }
        }
    }

    override fun finish() {
        ClassAvailability.finishActivity(activityRef)
        isFinished = true
    }

    override fun releaseResources() {
        adViewRef?.let { ref ->
           (ref.get() as? ViewGroup)?.setOnHierarchyChangeListener(null)
           ref.clear()
        }
        activityRef?.clear()
        activityRef = null
        // Resetting the flag keeps a reused presenter from finishing the next activity it is
        // given.
        isFinished = false
    }

    fun getAdViewReference(): WeakReference<Any>? = adViewRef
}
