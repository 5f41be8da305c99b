/*
 * Collects device and environment signals from a context. Density, OS level and model are read
 * once at construction, while the methods query system services and settings on each call. Most
 * flag-style methods return 1 for on, 0 for off and -1 when the query throws. Disk sizes are whole
 * megabytes, also -1 on failure, and the string methods fall back to an empty value.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.annotation.SuppressLint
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

class DeviceInfo(val context: Context) {

    /**
     * Screen density in dots per inch, for example 480 for an xxhdpi screen.
     */
    val ppi: Int = context.resources.displayMetrics.densityDpi
    /**
     * API level as a decimal string, such as "33", not the release name.
     */
    val osVersion: String = Build.VERSION.SDK_INT.toString()
    val model: String = Build.MODEL
    val manufacturer: String? = Build.MANUFACTURER

    /**
     * Any nonzero airplane-mode value gives 1, and a missing setting defaults to 0.
     */
    fun isAirplaneModeEnabled(): Int {
        return try {
            val res = Settings.System.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
            if (res != 0) 1 else 0
        } catch (e: Exception) {
            -1
        }
    }

    fun batteryLevel(): Int {
        return try {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

            // Remaining charge as a whole percentage.
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } catch (e: Exception) {
            -1
        }
    }

    fun isBluetoothEnabled(): Int {
       return 0
    }

    @SuppressLint("MissingPermission")
    fun isBatterySaverEnabled(): Int {
        return try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            if (powerManager.isPowerSaveMode) 1 else 0
        } catch (e: Exception) {
            -1
        }
    }

    fun isBatteryCharging(): Int {
        return try {
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

            // A null receiver registers nothing and returns the last sticky battery broadcast, so
            // there is nothing to unregister.
            val batteryStatus = context.registerReceiver(null, ifilter)
            val chargePlug = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)

            // Counts as charging when the device is plugged into AC, USB or wireless power;
            // unplugged or no broadcast yields 0.
            val isBetteryCharging = chargePlug != null && chargePlug == BatteryManager.BATTERY_PLUGGED_AC
                    || chargePlug == BatteryManager.BATTERY_PLUGGED_USB
                    || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS

            if (isBetteryCharging) 1 else 0
        } catch (e: Exception) {
            -1
        }
    }

    fun isNightModeEnabled(): Int {
        return try {
            // Masks uiMode to its night bits; only UI_MODE_NIGHT_YES gives 1.
            when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> 1
                Configuration.UI_MODE_NIGHT_NO -> 0
                Configuration.UI_MODE_NIGHT_UNDEFINED -> 0
                else -> 0
            }
        } catch (e: Exception) {
            -1
        }
    }

    fun availableDiskSpaceInMB(): Int {
        return try {
            // Free bytes divided by 1,048,576, for example 2,000,000 blocks of 4,096 bytes gives
            // 7,812 MB.
            val statFs = StatFs(Environment.getDataDirectory().path)
            val blockSize = statFs.blockSizeLong
            val availableBlockCount = statFs.availableBlocksLong
            ((availableBlockCount * blockSize) / (1024 * 1024)).toInt()
        } catch (e: Exception) {
            -1
        }
    }

    fun totalDiskSpaceInMB(): Int {
        return try {
            val statFs = StatFs(Environment.getDataDirectory().path)
            val blockSize = statFs.blockSizeLong
            // Despite its name, this holds the total block count, so the result is the partition's
            // full size.
            val availableBlockCount = statFs.blockCountLong
            ((availableBlockCount * blockSize) / (1024 * 1024)).toInt()
        } catch (e: Exception) {
            -1
        }
    }

    fun doNotDisturbStatus(): Int {
        return try {
            // Without a default this throws when zen_mode is absent, which gives -1; 0 means
            // do-not-disturb is off, and any other mode counts as on.
            val dndStatus = Settings.Global.getInt(context.contentResolver, "zen_mode");
            if (dndStatus == 0) 0 else 1
        } catch (e: Exception) {
            -1
        }
    }

    fun hasHeadset(): Int {
        return try {
            // A missing audio service yields 0, not -1.
            val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return 0

            // getDevices exists only from API 23, so older levels check the legacy routing flags
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val result =  mAudioManager.isWiredHeadsetOn || mAudioManager.isBluetoothScoOn || mAudioManager.isBluetoothA2dpOn
                return if (result) 1 else 0
            }

            // Returns 1 at the first wired or Bluetooth output found.
            for (device in mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return 1
                }
            }
            return 0
        } catch (e: Exception) {
            -1
        }
    }

    fun isWalking(): Int {
        return 0;
    }

    fun keyboardLanguages(): List<String> {
        return try {
            val ime = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return emptyList()

            // Only the current subtype's locale is reported, so the list holds at most one entry.
            val lang =  ime.currentInputMethodSubtype?.locale
            if (lang.isNullOrEmpty()) emptyList() else listOf(lang)
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun isSoundEnabled(): Int {
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return 0

            // Only normal ringer mode counts; silent and vibrate give 0.
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) 1 else 0
        } catch (e: Exception) {
            -1
        }
    }

    fun locale(): String {
        try {
            // From API 24 the first entry of the locale list is used; toString gives forms like
            // en_US.
            val loc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.resources.configuration.locales[0] else context.resources.configuration.locale
            if (loc != null) return loc.toString()
        } catch (e: Exception) {
            // ignore
        }
        return ""
    }

    fun orientation(): String {
        return try {
            // Anything other than landscape, including undefined, is reported as portrait.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        } catch (e: Exception) {
            ""
        }
    }
}
