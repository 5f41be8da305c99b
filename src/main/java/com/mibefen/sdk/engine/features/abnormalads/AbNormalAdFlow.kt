package com.mibefen.sdk.engine.features.abnormalads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import p.haeg.mediation.AbNormalAdStore
import p.haeg.mediation.AbNormalAdsRequest
import p.haeg.mediation.AdEventType
import p.haeg.mediation.AdFeature
import p.haeg.mediation.AdPayload
import p.haeg.mediation.AdapterManager
import p.haeg.mediation.CreativeType
import p.haeg.mediation.ApiRequestQueue
import p.haeg.mediation.EventData
import p.haeg.mediation.EventsDataProvider
import p.haeg.mediation.ProcessIdentity
import p.haeg.mediation.SdkConfigHolder
import p.haeg.mediation.TaskExecutor
import p.haeg.mediation.AsyncTask

/**
 * The abnormal-ads feature of one ad, on when the block list's "ff.abn.e" flag is: the ad's events
 * (shown, its params, clicked, closed, blocked) keep its row in the abnormal-ads table, written from
 * the moment it is shown, so a process killed while the ad shows leaves the row behind. When the ad
 * is released, the rows that ended processes left (ads shown and never closed: killed with their
 * process) are marked killed, sent to the backend and deleted.
 */
class AbNormalAdFlow(private val adFormat: AdFormat, private val adSdk: AdSdk) {

    fun create(): AdFeature? {
        val enabled = SdkConfigHolder.blockListConfig.toJson().optJSONObject("sdk_settings")
            ?.optJSONObject("ff")?.optJSONObject("abn")?.optBoolean("e", false) ?: false
        if (!enabled) return null
        return object : AdFeature, EventsDataProvider {
            private val eventsData = mutableListOf<EventData<*>>()
            private val ad = AbNormalAd().apply {
                pimp_id = ProcessIdentity.getProcessUuid().toString()
                ad_format = adFormat.getId()
                ad_format_class = -1
                ad_type = -1
                ad_network = adSdk.getId()
                ad_network_ver = AdapterManager.getInstance().getSdkVersion(adSdk)
            }

            override fun fillEventsData() {
                eventsData.add(EventData<Any?>(AdEventType.ON_AD_DISPLAYED) {
                    store { if (ad.display_time == -1L) ad.display_time = System.currentTimeMillis() }
                })
                eventsData.add(EventData<AdPayload>(AdEventType.ON_PARAMS_READY) { params ->
                    store {
                        ad.imp_id = params.getImpId().toString()
                        ad.creative_id = params.buildCid()
                        ad.unit_id = params.getLoadId() ?: ""
                        params.getAdfc()?.let { ad.ad_format_class = it.getFormatCode() }
                    }
                })
                eventsData.add(EventData<CreativeType?>(AdEventType.ON_AD_TYPE_EXTRACTED) { type ->
                    type?.let { store { ad.ad_type = it.typeId } }
                })
                eventsData.add(EventData<Any?>(AdEventType.ON_AD_CLICKED) {
                    store {
                        ad.clicked = true
                        ad.clicks++
                    }
                })
                eventsData.add(EventData<Any?>(AdEventType.ON_AD_CLOSED) {
                    store {
                        ad.closed = true
                        ad.end_time = System.currentTimeMillis()
                        if (ad.display_time != -1L) ad.duration = ad.end_time - ad.display_time
                    }
                })
                eventsData.add(EventData<Array<AdBlockReason>>(AdEventType.ON_AD_BLOCKED) { reasons ->
                    store {
                        ad.blocked = true
                        if (ad.block_time == -1L) ad.block_time = System.currentTimeMillis()
                        reasons.map { it.getId().toString() }.filter { it !in ad.blocked_triggers }.forEach { ad.blocked_triggers.add(it) }
                    }
                })
            }

            override fun getEventsData(): List<EventData<*>> = eventsData

            /** Applies what the event tells of the ad and writes its row (once it was shown and its ids are known). */
            private fun store(change: () -> Unit) {
                val store = AbNormalAdStore.getInstance()
                synchronized(store) {
                    change()
                    store.storeAd(ad)
                }
            }

            override fun releaseResources() {
                eventsData.clear()
                TaskExecutor.getInstance().executeInBackground(AsyncTask {
                    val store = AbNormalAdStore.getInstance()
                    store.markKilled(System.currentTimeMillis())
                    val rows = store.queryOtherProcessAds().second.filter { it.getPimp_id() != ProcessIdentity.getProcessUuid().toString() }
                    if (rows.isNotEmpty()) {
                        ApiRequestQueue.getInstance().post(AbNormalAdsRequest<Any>(rows))
                        store.deleteAds(rows)
                    }
                })
            }
        }
    }
}
