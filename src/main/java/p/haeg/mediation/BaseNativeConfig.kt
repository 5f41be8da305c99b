/*
 * Reads one network's section out of a mediation config JSON and turns five of its sub-objects
 * into typed detail objects with Gson. The constructor picks the section keyed by networkType,
 * then runs parseAll, so every lateinit field is set before construction ends. A missing section
 * or a missing key yields a default-constructed detail object, never an unset field.
 */
package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

open class BaseNativeConfig(values: JSONObject?, networkType: String?) :
    MediationConfig(values, networkType) {
    /**
     * Starts as an empty object, so when values lacks the networkType key every parse finds no
     * sub-object and falls back to defaults. It becomes null if that key holds something other
     * than a JSON object, and the safe calls below then give defaults too.
     */
    var mainJson: JSONObject? = JSONObject()
        private set
    lateinit var googleObject: RefGenericConfigAdNetworksDetails
        private set
    lateinit var maxObject: RefGenericConfigAdNetworksDetails
        private set
    lateinit var data: RefStringConfigAdNetworksDetails
        private set
    lateinit var dataTarget: RefStringConfigAdNetworksDetails
        private set
    lateinit var creativeId: RefStringConfigAdNetworksDetails
        private set
    val gson: Gson = GsonBuilder().create()

    init {
        if (values?.has(networkType) == true) {
            mainJson = values.optJSONObject(networkType)
        }
        // parseAll is open and runs from this constructor, so an override executes before the
        // subclass's own property initializers have run.
        parseAll()
    }

    open fun parseAll() {
        parseMaxObject()
        parseGoogleObject()
        parseData()
        parseDataTarget()
        parseCreativeId()
    }

    fun parseGoogleObject() {
        val gObjJson = mainJson?.optJSONObject("g_obj")
        // Gson reads JSON text, so the org.json sub-object is turned back into a string first. The
        // other parse methods follow the same pattern, each with its own key.
        googleObject = if (gObjJson != null) {
            gson.fromJson(
                gObjJson.toString(),
                RefGenericConfigAdNetworksDetails::class.java
            )
        } else RefGenericConfigAdNetworksDetails()
    }

    fun parseMaxObject() {
        val maxObjectJson = mainJson?.optJSONObject("max_obj")
        maxObject = if (maxObjectJson != null) {
            gson.fromJson(
                maxObjectJson.toString(),
                RefGenericConfigAdNetworksDetails::class.java
            )
        } else RefGenericConfigAdNetworksDetails()
    }

    fun parseData() {
        val dataJson = mainJson?.optJSONObject("data")
        data = if (dataJson != null) {
            gson.fromJson(dataJson.toString(), RefStringConfigAdNetworksDetails::class.java)
        } else RefStringConfigAdNetworksDetails()
    }

    fun parseDataTarget() {
        val dataTargetJson = mainJson?.optJSONObject("data_target")
        dataTarget = if (dataTargetJson != null) {
            gson.fromJson(dataTargetJson.toString(), RefStringConfigAdNetworksDetails::class.java)
        } else RefStringConfigAdNetworksDetails()
    }

    fun parseCreativeId() {
        val creativeIdJson = mainJson?.optJSONObject("crid")
        creativeId = if (creativeIdJson != null) {
            gson.fromJson(creativeIdJson.toString(), RefStringConfigAdNetworksDetails::class.java)
        } else RefStringConfigAdNetworksDetails()
    }
}
