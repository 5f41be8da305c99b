/*
 * Keeps the device's current connection as a state flow of ConnectionInfo, a metered flag plus a
 * ConnectionType, which callers can read at once or wait on. The constructor starts listening
 * once. On API 24 and above it takes a snapshot and registers a default-network callback: a
 * capability change re-reads the connection and a loss clears it to null. Below API 24 a
 * main-dispatcher coroutine re-reads it every 3 seconds. Each re-read goes through
 * getConnectionInfo, while isNetworkAvailable queries the ConnectivityManager directly and leaves
 * the flow untouched.
 */
package io.voodoo.adn.xenoss.internal.utils

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS

import androidx.annotation.RequiresApi
import androidx.core.net.ConnectivityManagerCompat

import io.voodoo.adn.xenoss.internal.utils.ConnectionType.Ethernet
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.Mobile
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.Mobile2g
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.Mobile3g
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.Mobile4g
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.Mobile5g
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.MobileUnknown
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.Unknown
import io.voodoo.adn.xenoss.internal.utils.ConnectionType.WIFI

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class ConnectionStatusServiceImpl(context: Context) : ConnectionStatusService {
    private val connectivityManager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Latest snapshot. Null means there is no connected active network, no read has happened yet,
     * or the default network was lost; awaitConnection suspends while it is null.
     */
    private val currentConnectionInfoEvent = MutableStateFlow<ConnectionInfo?>(null)

    /**
     * The polling loop runs on the main dispatcher, so every periodic refresh executes on the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Set by the first call to startListenNetworkState, so a later call returns before registering
     * a second callback or starting a second loop.
     */
    private val isListen = AtomicBoolean(false)

    /**
     * Holds the polling coroutine; it stays null when the callback path is used.
     */
    private var job: Job? = null
    /**
     * The one callback instance passed to registerDefaultNetworkCallback; its refreshes and resets
     * write to the same flow.
     */
    private var networkCallback: NetworkStateCallback = NetworkStateCallback()

    init {
        startListenNetworkState()
    }

    private fun startListenNetworkState() {
        if (isListen.get()) return
        isListen.set(true)
        // The API 24 threshold matches the requirement for registerDefaultNetworkCallback.
        if (SDK_INT >= N) startModernListener() else startLegacyListener()
    }

    /**
     * Refreshes immediately and then every 3000 ms until the scope is cancelled.
     */
    private fun startLegacyListener(){
        job = scope.launch {
            while (true) {
                refreshCurrentConnectionInfo()
                delay(3000)
            }
        }
    }

    private fun startModernListener() {
        // Reads once before registering, so the flow already holds a value before the first
        // callback arrives.
        refreshCurrentConnectionInfo()
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Non-suspending read; it may return null, so callers that need a connection should use
     * awaitConnection.
     */
    override fun currentConnectionInfo(): ConnectionInfo? {
        return currentConnectionInfoEvent.value
    }

    /**
     * Refreshes first so that a connection that is already up is returned without waiting.
     * Otherwise it suspends until the callback or the polling loop publishes a non-null value. The
     * cast only removes nullability, because first returns an element that matched the predicate.
     */
    override suspend fun awaitConnection(): ConnectionInfo  {
        refreshCurrentConnectionInfo()
        return currentConnectionInfoEvent.first { it != null } as ConnectionInfo
    }

    override fun isNetworkAvailable(): Boolean {
        // From API 23 the answer requires an active network whose capabilities include INTERNET;
        // this threshold differs from the API 24 one used for listening.
        return if (SDK_INT >= 23) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NET_CAPABILITY_INTERNET)
        } else {
            // Fallback to the deprecated method for devices below Android M (API level 23)
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }

    private fun refreshCurrentConnectionInfo() {
        currentConnectionInfoEvent.value = getConnectionInfo()
    }

    /**
     * Only the onLost callback calls this, which makes awaitConnection block until a refresh finds
     * a connection again.
     */
    private fun resetCurrentConnectionInfo() {
        currentConnectionInfoEvent.value = null
    }

    /**
     * Any exception thrown while querying becomes a non-null ConnectionInfo(false, Unknown), so a
     * failing query still releases awaitConnection instead of leaving it suspended.
     */
    private fun getConnectionInfo(): ConnectionInfo? {
        return try {
            legacyConnectionInfo()
        } catch (e: Exception) {
            ConnectionInfo(false, Unknown)
        }
    }

    @RequiresApi(N)
    private fun modernConnectionInfo(): ConnectionInfo? {
        val activeNetwork = connectivityManager.activeNetwork ?: return null
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return null
        if (!networkCapabilities.hasCapability(NET_CAPABILITY_INTERNET)) return null
        return ConnectionInfo(
            ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager),
            when {
                networkCapabilities.hasTransport(TRANSPORT_WIFI) -> WIFI
                networkCapabilities.hasTransport(TRANSPORT_ETHERNET) -> Ethernet
                networkCapabilities.hasTransport(TRANSPORT_CELLULAR) -> Mobile
                else -> Unknown
            }
        )
    }

    @Suppress("DEPRECATION")
    private fun legacyConnectionInfo(): ConnectionInfo? {
        // Null when there is no active network or it is not connected. Otherwise metering comes
        // from ConnectivityManagerCompat, and a mobile type is refined by its subtype.
        val networkInfo = connectivityManager.activeNetworkInfo ?: return null
        if (!networkInfo.isConnected) return null
        return ConnectionInfo(
            ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager),
            when (networkInfo.type) {
                TYPE_MOBILE -> mobileConnectionType(networkInfo.subtype)
                TYPE_ETHERNET -> Ethernet
                TYPE_WIFI -> {
                    WIFI
                }
                else -> Unknown
            }
        )
    }

    /**
     * Maps TelephonyManager network subtypes to generations. For example, NETWORK_TYPE_LTE gives
     * Mobile4g, and any unlisted value, such as NETWORK_TYPE_UNKNOWN, gives MobileUnknown.
     */
    private fun mobileConnectionType(type: Int): ConnectionType {
        return when (type) {
            NETWORK_TYPE_1xRTT,
            NETWORK_TYPE_CDMA,
            NETWORK_TYPE_EDGE,
            NETWORK_TYPE_GPRS,
            NETWORK_TYPE_IDEN -> Mobile2g
            NETWORK_TYPE_EVDO_0,
            NETWORK_TYPE_EVDO_A,
            NETWORK_TYPE_EVDO_B,
            NETWORK_TYPE_EHRPD,
            NETWORK_TYPE_HSDPA,
            NETWORK_TYPE_HSPA,
            NETWORK_TYPE_HSPAP,
            NETWORK_TYPE_HSUPA,
            NETWORK_TYPE_UMTS -> Mobile3g
            NETWORK_TYPE_LTE -> Mobile4g
            NETWORK_TYPE_NR -> Mobile5g
            else -> MobileUnknown
        }
    }

    /**
     * Inner class, so its handlers write straight into the enclosing service's flow.
     */
    private inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            refreshCurrentConnectionInfo()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            resetCurrentConnectionInfo()
        }
    }
}
