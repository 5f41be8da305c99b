/*
 * Answers whether a package may use the camera, through its per-package switch, and whether an
 * intent's action opens a camera app or capture screen.
 */
package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

import com.safedk.android.SafeDK;

import java.util.Arrays;
import java.util.List;

/**
 * Camera switch of each SDK package, and which intents open the camera.
 */
public class CameraBridge {

    /**
     * Still and video capture and the camera app actions; any other action does not count as a
     * camera intent.
     */
    private static final List<String> cameraActions = Arrays.asList(MediaStore.ACTION_IMAGE_CAPTURE,
            MediaStore.ACTION_IMAGE_CAPTURE_SECURE, MediaStore.ACTION_VIDEO_CAPTURE,
            MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, MediaStore.INTENT_ACTION_VIDEO_CAMERA);

    public static boolean isCameraEnabled(String packageName) {
        return SafeDK.getInstance().a(packageName).isOn("camera");
    }

    public static boolean isIntentCameraAction(Intent intent) {
        // A null intent, or an intent with no action, gives false.
        return intent != null && cameraActions.contains(intent.getAction());
    }
}
