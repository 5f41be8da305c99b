package com.mibefen.sdk.engine.features.abnormalads

import com.mibefen.sdk.engine.adformat.AdFormat
import p.haeg.mediation.AbNormalAdStore
import p.haeg.mediation.AbNormalAdsRequest
import p.haeg.mediation.AdFeature
import p.haeg.mediation.EventBus2
import p.haeg.mediation.ProcessIdentity
import p.haeg.mediation.SdkConfigHolder
import p.haeg.mediation.TaskExecutor
import p.haeg.mediation.AsyncTask

/**
 * The abnormal-ads feature of one ad, on when the block list's "ff.abn.e" flag is: when the ad is
 * released, the rows that ended processes left (ads shown and never closed: killed with their
 * process) are marked killed, sent to the backend and deleted.
 */
class AbNormalAdFlow(private val adFormat: AdFormat) {

    fun create(): AdFeature? {
        val enabled = SdkConfigHolder.blockListConfig.toJson().optJSONObject("sdk_settings")
            ?.optJSONObject("ff")?.optJSONObject("abn")?.optBoolean("e", false) ?: false
        if (!enabled) return null
        return object : AdFeature {
            override fun releaseResources() {
                TaskExecutor.getInstance().executeInBackground(AsyncTask {
                    val store = AbNormalAdStore.getInstance()
                    store.markKilled(System.currentTimeMillis())
                    val rows = store.queryOtherProcessAds().second.filter { it.getPimp_id() != ProcessIdentity.getProcessUuid().toString() }
                    if (rows.isNotEmpty()) {
                        EventBus2.getInstance().post(AbNormalAdsRequest<Any>(rows))
                        store.deleteAds(rows)
                    }
                })
            }
        }
    }
}
