package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.annotations.SerializedName

/**
 * Filled by Gson from the ad network config JSON. A key missing from the JSON leaves its field at
 * the default: null for the single configs, an empty list for the lists.
 */
open class AdNetworkConfig {

    /**
     * Configuration for ad data-related settings.
     */
    @SerializedName("ad_data")
    private var adDataConfig: RefJsonConfigAdNetworksDetails? = null

    /**
     * Configuration for the "p_data" entry.
     */
    @SerializedName("p_data")
    private var pDataConfig: RefGenericConfigAdNetworksDetails? = null

    /**
     * Configuration for the ad UUID.
     */
    @SerializedName("ad_uuid")
    private var adUuidConfig: RefGenericConfigAdNetworksDetails? = null

    /**
     * Configuration for the "p_uuid" entry.
     */
    @SerializedName("p_uuid")
    private var pUuidConfig: RefGenericConfigAdNetworksDetails? = null

    /**
     * Configuration for WebView ad settings.
     */
    @SerializedName("wv")
    private var webViewConfig: RefGenericConfigAdNetworksDetails? = null

    /**
     * Configuration for ad dialog settings.
     */
    @SerializedName("a_dialog")
    private var adDialogConfig: RefGenericConfigAdNetworksDetails? = null

    /**
     * Configuration for a dynamic poller.
     */
    @SerializedName("adpc")
    private var dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails? = null

    /**
     * A list of adapter names.
     */
    @SerializedName("adapters")
    private val adapters: List<String> = listOf()

    /**
     * A list of regex patterns for ad UUIDs.
     */
    @SerializedName("ad_uuid_regex_list")
    private val adUuidRegexList: List<RefStringConfigAdNetworksDetails> = listOf()

    /**
     * Retrieves the dynamic poller configuration.
     * @return The [RefDynamicPollerConfigAdNetworksDetails] instance, or null if not set.
     */
    fun getDynamicPollerConfig(): RefDynamicPollerConfigAdNetworksDetails? = dynamicPollerConfig

    /**
     * Retrieves the ad data configuration.
     * @return The [RefJsonConfigAdNetworksDetails] instance, or null if not set.
     */
    fun getAdDataConfig(): RefJsonConfigAdNetworksDetails? = adDataConfig

    /**
     * Retrieves the ad UUID configuration.
     * @return The [RefGenericConfigAdNetworksDetails] instance, or null if not set.
     */
    fun getAdUuidConfig(): RefGenericConfigAdNetworksDetails? = adUuidConfig

    /**
     * Retrieves the list of regex patterns for ad UUIDs.
     * @return The list of [RefStringConfigAdNetworksDetails] instances.
     */
    fun getAdUuidRegexList(): List<RefStringConfigAdNetworksDetails> = adUuidRegexList

    /**
     * Retrieves the list of adapter names.
     * @return The list of adapter names as strings.
     */
    fun getAdapters(): List<String> = adapters

    /**
     * Retrieves the ad dialog configuration.
     * @return The [RefGenericConfigAdNetworksDetails] instance, or null if not set.
     */
    fun getAdDialogConfig(): RefGenericConfigAdNetworksDetails? = adDialogConfig

    /**
     * Retrieves the "p_data" configuration.
     * @return The [RefGenericConfigAdNetworksDetails] instance, or null if not set.
     */
    fun getPDataConfig(): RefGenericConfigAdNetworksDetails? = pDataConfig

    /**
     * Retrieves the "p_uuid" configuration.
     * @return The [RefGenericConfigAdNetworksDetails] instance, or null if not set.
     */
    fun getPUuidConfig(): RefGenericConfigAdNetworksDetails? = pUuidConfig

    /**
     * Retrieves the WebView configuration.
     * @return The [RefGenericConfigAdNetworksDetails] instance, or null if not set.
     */
    fun getWebViewConfig(): RefGenericConfigAdNetworksDetails? = webViewConfig
}
