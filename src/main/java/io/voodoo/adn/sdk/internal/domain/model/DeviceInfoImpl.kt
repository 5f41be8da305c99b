/*
 * Reads device, display, power, audio, storage and input state from the Android Context and its
 * system services to fill in DeviceInfo. The four properties are read once, when the object is
 * built. The methods query the system again on each call. Yes/no methods return 1 for yes and 0
 * for no, and -1 when the query throws, so a failed read can be told apart from a negative answer.
 * String results fall back to an empty string or an empty list instead.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

internal class DeviceInfoImpl(
    val context: Context,
) : DeviceInfo {
    override val ppi = context.resources.displayMetrics.densityDpi

    override val osVersion = Build.VERSION.SDK_INT.toString()

    override val model = Build.MODEL

    override val manufacturer = Build.MANUFACTURER

    /**
     * Reads the airplane-mode setting with a default of 0, so an absent value reports 0.
     */
    override fun isAirplaneModeEnabled(): Int = try {
        if (
            Settings.System.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON,
                0
            ) != 0
        ) 1 else 0
    } catch (exception: Exception) {
        -1
    }

    /**
     * Remaining battery charge as a percentage, or -1 if the service lookup or query throws.
     */
    override fun batteryLevel() = try {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    } catch (exception: Exception) {
        -1
    }

    override fun isBluetoothEnabled() = 0

    override fun isBatterySaverEnabled(): Int = try {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (powerManager.isPowerSaveMode) 1 else 0
    } catch (exception: Exception) {
        -1
    }

    override fun isBatteryCharging(): Int = try {
        val intentFilter =
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Registering a null receiver only returns the last sticky battery broadcast without
        // subscribing, so there is nothing to unregister. A null result leaves chargePlug null,
        // which matches no plug type and gives 0.
        val batteryStatus: Intent? = context.registerReceiver(null, intentFilter)

        val chargePlug = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
        val acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
        val wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS

        if (usbCharge || acCharge || wirelessCharge) 1 else 0
    } catch (exception: Exception) {
        -1
    }

    override fun isNightModeEnabled(): Int = try {
        // The mask keeps only the night bits. Only UI_MODE_NIGHT_YES gives 1, and undefined or any
        // other value gives 0.
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_UNDEFINED -> 0
            Configuration.UI_MODE_NIGHT_NO -> 0
            Configuration.UI_MODE_NIGHT_YES -> 1
            else -> 0
        }
    } catch (exception: Exception) {
        -1
    }

    override fun availableDiskSpaceInMB(): Int = try {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Usable blocks times block size gives free bytes, which are then integer-divided by
        // 1,048,576. For example, 1,000,000 blocks of 4096 bytes are 4,096,000,000 bytes, reported
        // as 3906 MB.
        val bytesAvailable: Long = stat.availableBlocksLong * stat.blockSizeLong
        (bytesAvailable / (1024 * 1024)).toInt()
    } catch (exception: Exception) {
        -1
    }

    override fun totalDiskSpaceInMB(): Int = try {
        val statFs = StatFs(Environment.getDataDirectory().path)
        // Uses the same conversion as the free-space figure, but counts every block of the data
        // partition.
        val bytesTotal: Long = statFs.blockCountLong * statFs.blockSizeLong
        (bytesTotal / (1024 * 1024)).toInt()
    } catch (exception: Exception) {
        -1
    }

    override fun doNotDisturbStatus(): Int = try {
        // Reading the setting without a default throws when it is absent, which lands in the catch
        // and yields -1. Any nonzero mode counts as on.
        val mode = Settings.Global.getInt(context.contentResolver, "zen_mode")
        if (mode == 0) 0 else 1
    } catch (exception: Exception) {
        -1
    }

    override fun hasHeadset(): Int = try {
        // This return exits the whole function, so a missing audio service reports 0 rather than
        // -1.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            ?: return 0
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // Counts wired headsets, wired headphones and Bluetooth A2DP or SCO outputs as a headset.
        // Any single match gives 1.
        devices.any {
            it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        }.toInt()
    } catch (exception: Exception) {
        -1
    }

    override fun isWalking() = 0

    override fun keyboardLanguages(): List<String> = try {
        // Returns at most one entry, the locale of the active input method subtype. A missing
        // service, a blank locale or an exception gives an empty list.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return emptyList()
        val languageSubtype = imm.currentInputMethodSubtype?.locale
        if (!languageSubtype.isNullOrEmpty()) {
            listOf(languageSubtype)
        } else {
            emptyList()
        }
    } catch (exception: Exception) {
        emptyList()
    }

    override fun isSoundEnabled(): Int = try {
        // Only RINGER_MODE_NORMAL counts as sound on. Silent, vibrate and a missing service all
        // give 0.
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                ?: return 0

        (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL).toInt()
    } catch (exception: Exception) {
        -1
    }

    override fun locale(): String = try {
        // Returns the first configured locale in its toString form, such as en_US, or empty when
        // absent or on failure.
        context.resources.configuration.getLocales().get(0)?.toString() ?: ""
    } catch (exception: Exception) {
        ""
    }

    override fun orientation(): String = try {
        // Any orientation other than landscape, including undefined, is reported as portrait.
        when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> "landscape"
            else -> "portrait"
        }
    } catch (exception: Exception) {
        ""
    }

    private fun Boolean.toInt(): Int = if (this) 1 else 0
}
