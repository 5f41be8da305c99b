/*
 * Builds a non-cacheable POST request that reports a list of abnormal ads to a configurable
 * gateway endpoint. getParser combines the URL from buildEndpointUrl, the JSON body from
 * buildRequestBody and the inherited response listener into one NetworkRequest with a JSON
 * content-type header. The body turns the ads into a Gson tree with a list serializer attached. It
 * re-parses that tree into an org.json array and places it next to app and SDK identifiers.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

class AbNormalAdsRequest<T>(
    private val abNormalAds: List<AbNormalAd>,
) : ConfigRequestCallbackBase<T>(null) {

    /**
     * Returns false unconditionally, so every abnormal-ads report is marked non-cacheable.
     */
    override fun isCacheable(): Boolean {
        return false
    }

    /**
     * The URL and body are both computed when this is called, so config and app info are read at
     * request time rather than at construction.
     */
    override fun getParser(): NetworkRequest<T> {
        @Suppress("UNCHECKED_CAST")
        val re = NetworkRequest<T>(
            HttpMethod.POST,
            buildEndpointUrl(),
            buildRequestBody(),
            createResponseListener() as ResponseCallback<T>,
        )

        re.addHeaders(
            hashMapOf<String, String>("Content-type" to "application/json"),
            false,
        )

        return re
    }

    override fun getHeaders(): Class<T>? {
        return adClass
    }

    /**
     * Each call creates a fresh Gson instance and a fresh JSONObject, so bodies are never shared
     * between requests.
     */
    fun buildRequestBody(): JSONObject {
        val gsonUser = GsonBuilder().apply {
            registerTypeAdapter(List::class.java, bodySerializer)
        }.create()
        val adNetworkObjectJson = gsonUser.toJsonTree(
            /* src = */ abNormalAds,
            /* typeOfSrc = */ object : TypeToken<List<AbNormalAd>>() {}.type,
        )
        val body = JSONObject()
        body.put("key", AppInfo.getAppKey())
        body.put("client_ver", AppInfo.getClientVersion())
        body.put("ua", AppInfo.getUserAgent())
        body.put("sdk_ver", "2.18.0")
        // org.json removes a key when put receives null, so "u_ver" is sent only when the Unity
        // plugin BuildConfig class is found at runtime.
        body.put(
            "u_ver",
            if (ClassAvailability.isClassPresent(
                    "mibefen.unity.mediations.plugin.BuildConfig",
                )
            ) {
                "1.0.1"
            } else {
                null
            },
        )
        body.put("platform", "android-sdk")
        body.put("schema_ver", "1.0.2")
        // The Gson tree is printed to text and re-parsed because the body is an org.json object; a
        // tree that is not a JSON array would make JSONArray throw.
        body.put("abnormal_ads", JSONArray(adNetworkObjectJson.toString()))
        return body
    }

    /**
     * The parts are joined without separators, so apiUrl must begin with "//" and end with "/" for
     * the endpoint to land on the right path.
     */
    fun buildEndpointUrl(): String {
        val configHolder = SdkConfigHolder.blockListConfigHolder
        return "https:" + configHolder.getStringOr("apiUrl", "//gw.adsgateway.example/api/") +
                configHolder.getStringOr("abnormalEndpoint", "v2/sdkabn")
    }

    val bodySerializer = JsonSerializer<List<AbNormalAd>> { src, typeOfSrc, context ->
        serializeAbNormalAds(src, typeOfSrc, context)
    }

    companion object {
        /**
         * Serializes the list through the context and edits each resulting object in place. Every
         * element must be a JSON object, or asJsonObject throws. Numeric fields holding Int or
         * Long -1 are dropped, so a field equal to -1 is left out of the request.
         */
        fun serializeAbNormalAds(
            src: List<AbNormalAd>,
            typeOfSrc: Type,
            context: JsonSerializationContext,
        ): JsonElement {
            val serialized = context.serialize(src)
            val elements = serialized.asJsonArray
            for (i in 0 until elements.size()) {
                val element = elements[i]
                val obj = element.asJsonObject
                val e = obj.entrySet()
                // Removing through entrySet changes the object held by serialized, so the returned
                // tree already lacks the dropped fields.
                e.removeAll { (_, value) ->
                    if (value is JsonPrimitive && value.isNumber) {
                        when (val number = value.asNumber) {
                            is Int -> number.toInt() == -1
                            is Long -> number.toLong() == -1L
                            else -> false
                        }
                    } else {
                        if (value is Set<*> && value.isEmpty())
                            true
                        else
                            false
                    }
                }
            }
            return serialized
        }
    }
}
