package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Reads the served creative of a GAM ad as text, where its "tag" config says it sits, so that an
 * in-app bid (Prebid cache id, Nimbus auction id) can be matched against it.
 */
class GamMetaDataExtractor(
    private val config: BaseGAMAdConfig?,
    private val mediatorSdk: AdSdk,
    private val adFormat: AdFormat,
    private val objectType: AdObjectType,
) : AdContainer<Any?> {
    private var creativeText: String? = null

    override fun track() {}

    override fun setAdRef(ref: WeakReference<Any?>) {
        val tag = config?.dataConfig ?: return
        val marker = tag.me ?: tag.keys?.firstOrNull() ?: return
        creativeText = ExtractionHelper.findString(objectType, ref.get(), marker, tag.getActualMd(mediatorSdk, adFormat))?.value
    }

    override fun getData(): Any? = creativeText
}
