/*
 * Reads typed values from the provider's JSON and returns defaults instead of throwing. Missing
 * keys give an empty array or object, 0, an empty string, false, or the caller's fallback. Each
 * getter is synchronized on the reader and calls toJson again on every read.
 */
package p.haeg.mediation

import org.json.JSONArray
import org.json.JSONObject

class JsonConfigReader(val baseJsonConfig: ConfigJsonProvider) {

    @get:Synchronized
    val json: JSONObject
        get() = baseJsonConfig.toJson()

    @Synchronized
    fun getArray(key: String?): JSONArray = json.optJSONArray(key) ?: JSONArray()

    @Synchronized
    fun getObject(key: String?): JSONObject = json.optJSONObject(key) ?: JSONObject()

    @Synchronized
    fun getLong(key: String?): Long = json.optLong(key, 0)

    @Synchronized
    fun getString(key: String?): String = json.optString(key, "")

    @Synchronized
    fun getBoolean(key: String?): Boolean = json.optBoolean(key, false)

    @Synchronized
    fun getDouble(key: String?): Double = json.optDouble(key, 0.0)

    /**
     * optInt also returns the fallback when the value cannot be turned into a number.
     */
    @Synchronized
    fun getInt(key: String?, fallback: Int): Int = json.optInt(key, fallback)

    @Synchronized
    fun getLongOr(key: String?, fallback: Long): Long = json.optLong(key, fallback)

    @Synchronized
    fun getStringOr(key: String?, fallback: String): String = json.optString(key, fallback)
}
