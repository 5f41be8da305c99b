/*
 * Reads the device thermal status from PowerManager, or returns a negative sentinel when it can't.
 * The constructor resolves the system service and the SDK level once, and tryGetThermalStateValue
 * checks those cached results before calling the platform.
 */
package io.voodoo.thermalState;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

public class ThermalStateService {

    private static final String TAG = "ThermalStateService";
    private PowerManager powerManager;
    private boolean powerManagerHasError = false;
    private int androidSdkLevel = 0;

    public ThermalStateService(Context context) {
        this.initializePowerManager(context);
        this.initializeAndroidSdkLevel();
    }

    private void initializePowerManager(Context context) {
        // A failed lookup is remembered, so it is never retried.
        if ((this.powerManager != null) || this.powerManagerHasError) {
            return;
        }
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (this.powerManager == null) {
            Log.e(TAG, "Could not read Power Manager: Android native function 'getSystemService' returns null");
            this.powerManagerHasError = true;
        }
    }

    private void initializeAndroidSdkLevel() {
        if (this.androidSdkLevel > 0) {
            return;
        }
        this.androidSdkLevel = Build.VERSION.SDK_INT;
    }

    public int tryGetThermalStateValue() {
        // -1 means the service lookup failed. It is checked first, so a null powerManager is never
        // dereferenced.
        if (this.powerManagerHasError) {
            return -1;
        }
        // -2 means an API level below 29, where getCurrentThermalStatus doesn't exist.
        if (this.androidSdkLevel < 29) {
            return -2;
        }
        // Returns one of PowerManager's non-negative THERMAL_STATUS constants.
        return this.powerManager.getCurrentThermalStatus();
    }
}
