/*
 * Contract for any type that can serialize itself into a JSONObject.
 */
package p.haeg.mediation

import org.json.JSONObject

interface ConfigJsonProvider {
    fun toJson(): JSONObject
}
