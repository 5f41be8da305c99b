package p.haeg.mediation

import android.os.Build
import android.os.SystemClock
import com.mibefen.sdk.engine.MibeFen
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * What the requests say about the app and this session: package, version, key, session id and age.
 */
object AppInfo {
    private var sessionId: String = UUID.randomUUID().toString()
    private var sessionStart: Long = SystemClock.elapsedRealtime()
    private val pathStore = ConcurrentHashMap<AdObjectType, SafeStack<FieldStep>>()

    /** Starts a new session, as a fresh init does. */
    @JvmStatic
    fun refresh() {
        sessionId = UUID.randomUUID().toString()
        sessionStart = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun getSessionId(): String = sessionId

    @JvmStatic
    fun getSessionDurationSeconds(): Long = (SystemClock.elapsedRealtime() - sessionStart) / 1000

    @JvmStatic
    fun getPackageName(): String = MibeFen.getContext()?.packageName ?: ""

    /** This process's name, as the running-process list has it. */
    @JvmStatic
    fun getProcessName(): String {
        val context = MibeFen.getContext() ?: return ""
        val manager = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        return manager?.runningAppProcesses?.firstOrNull { it.pid == android.os.Process.myPid() }?.processName ?: context.packageName
    }

    @JvmStatic
    fun getSite(): String = getPackageName()

    @JvmStatic
    fun getApiKey(): String = MibeFenSdkManager.config?.getApiKey() ?: ""

    @JvmStatic
    fun getAppKey(): String = getApiKey()

    @JvmStatic
    fun getClientVersion(): String {
        val context = MibeFen.getContext() ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getPlatformVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getUserAgent(): String = System.getProperty("http.agent") ?: ""

    /** In debug mode the remote configuration is fetched at every start. */
    @JvmStatic
    fun isTestMode(): Boolean = MibeFenSdkManager.config?.isDebugMode() == true

    /** Where the reflection searches keep the field paths they found. */
    @JvmStatic
    fun getCacheStore(): MutableMap<AdObjectType, SafeStack<FieldStep>> = pathStore
}
