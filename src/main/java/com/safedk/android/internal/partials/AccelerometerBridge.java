/*
 * Answers whether a package may use the accelerometer, through its per-package switch, and whether
 * a sensor is an accelerometer.
 */
package com.safedk.android.internal.partials;

import android.hardware.Sensor;

import com.safedk.android.SafeDK;

/**
 * Accelerometer switch of each SDK package.
 */
public class AccelerometerBridge {

    public static boolean isAccelerometerEnabled(String packageName) {
        return SafeDK.getInstance().a(packageName).isOn("accelerometer");
    }

    public static boolean isSensorAccelerometer(Sensor sensor) {
        // A null sensor counts as not an accelerometer.
        return sensor != null && sensor.getType() == Sensor.TYPE_ACCELEROMETER;
    }
}
