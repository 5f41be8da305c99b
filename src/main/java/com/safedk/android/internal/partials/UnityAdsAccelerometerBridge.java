/*
 * Gates sensor listener registration for the key "com.unity3d.ads". Registration passes through
 * unless it targets the accelerometer while accelerometer access is disabled for that key.
 */
package com.safedk.android.internal.partials;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.safedk.android.utils.Logger;

public class UnityAdsAccelerometerBridge {

    public static boolean sensorManagerRegisterListener(SensorManager targetInstance, SensorEventListener l, Sensor sensor, int samplingPeriodUs) {
        Logger.d("UnityAdsAccelerometer|SafeDK: Partial-Accelerometer> Lcom/safedk/android/internal/partials/UnityAdsAccelerometerBridge;->sensorManagerRegisterListener(Landroid/hardware/SensorManager;Landroid/hardware/SensorEventListener;Landroid/hardware/Sensor;I)Z");

        // Any other sensor always passes. An accelerometer passes only when enabled; otherwise
        // false is returned as if registration had failed, and the listener gets no events.
        if (AccelerometerBridge.isAccelerometerEnabled("com.unity3d.ads") || !AccelerometerBridge.isSensorAccelerometer(sensor)) {
            return targetInstance.registerListener(l, sensor, samplingPeriodUs);
        } else {
            return false;
        }
    }
}
