package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * This class will handle all the Bigo Banner ad network config params
 */
class BigoBannerConfig(obj: JSONObject) : AdNetworkConfigHolder(obj, "banner") {

    /**
     * This object will handle the 'm_obj' object
     */
    lateinit var mediatorObject: RefGenericConfigAdNetworksDetails

    override fun parseAllConfigs() {
        // Parses the base sections before the mediator object; skipping the super call leaves the
        // base lateinit fields unset.
        super.parseAllConfigs()
        parseMediatorObject()
    }

    fun parseMediatorObject() {
        // A missing "m_obj" section still assigns a default details instance, so mediatorObject is
        // never left uninitialised.
        val metaObj = getConfigJson()?.optJSONObject("m_obj")?.toString()
        this.mediatorObject = metaObj?.let {
            getGson().fromJson(it, RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }
}
