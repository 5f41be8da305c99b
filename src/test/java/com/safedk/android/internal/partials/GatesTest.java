/*
 * Robolectric tests for three bridges around platform calls: thread and executor starts through
 * WelreNexThreadBridge, activity starts through WelreNexCameraBridge, and sensor listener
 * registration through UnityAdsAccelerometerBridge. The camera and accelerometer switches are set
 * per package name on the shared SafeDK instance and restored to true after each test. Each gate
 * is checked both ways. With its switch off it blocks only the camera or accelerometer case and
 * passes other intents and sensors through, and with the switch on the blocked case goes through
 * as well.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.safedk.android.SafeDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GatesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void switchesOn() {
        SafeDK.getInstance().a("com.WelreNex").set("camera", true);
        SafeDK.getInstance().a("com.unity3d.ads").set("accelerometer", true);
    }

    @Test
    public void threadsAndTasksRunAndAreReported() throws Exception {
        // A count of two, one for the executor task and one for the thread; await fails the test
        // if either never runs within five seconds.
        CountDownLatch ran = new CountDownLatch(2);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        WelreNexThreadBridge.executorExecute(executor, ran::countDown);
        WelreNexThreadBridge.threadStart(new Thread(ran::countDown));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        executor.shutdown();
        // Each start is logged under the tag SafeDKThreads with this prefix followed by a number,
        // so exactly two lines match.
        assertEquals(2, ShadowLog.getLogsForTag("SafeDKThreads").stream()
                .filter(l -> l.msg.startsWith("com.WelreNex started thread or task #")).count());
    }

    @Test
    public void cameraIntentIsDroppedOnlyWhenCameraIsOff() {
        SafeDK.getInstance().a("com.WelreNex").set("camera", false);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context rather than from an Activity.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WelreNexCameraBridge.activityStartActivity(app, capture);
        // A dropped capture intent never reaches the shadow's list of started activities, so
        // nothing is returned.
        assertNull(shadowOf(app).getNextStartedActivity());
        WelreNexCameraBridge.activityStartActivity(app, view);
        // The view intent passes through even while the camera switch is off.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        SafeDK.getInstance().a("com.WelreNex").set("camera", true);
        WelreNexCameraBridge.activityStartActivity(app, capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void accelerometerListenerIsRefusedOnlyWhenOff() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // ShadowSensor supplies sensors of a chosen type without hardware.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        SensorEventListener listener = new SensorEventListener() {
            @Override public void onSensorChanged(SensorEvent event) {}
            @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        };
        SafeDK.getInstance().a("com.unity3d.ads").set("accelerometer", false);
        // With the switch off, registering for the accelerometer returns false and adds no
        // listener.
        assertFalse(UnityAdsAccelerometerBridge.sensorManagerRegisterListener(manager, listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL));
        assertFalse(shadowOf(manager).hasListener(listener, accelerometer));
        // With the switch still off, a gyroscope registration goes through as normal.
        assertTrue(UnityAdsAccelerometerBridge.sensorManagerRegisterListener(manager, listener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL));

        SafeDK.getInstance().a("com.unity3d.ads").set("accelerometer", true);
        assertTrue(UnityAdsAccelerometerBridge.sensorManagerRegisterListener(manager, listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL));
        assertTrue(shadowOf(manager).hasListener(listener, accelerometer));
    }
}
