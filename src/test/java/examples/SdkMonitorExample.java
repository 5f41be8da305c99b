/*
 * Exercises instrumented SDK entry points under Robolectric against a local echo server, in two
 * passes: first with every switch on, then with every switch off. Each pass sets all four feature
 * switches for all three SDK package prefixes through SafeDK.getInstance(). It then calls the
 * file, network and camera bridges and builds the wrapped exception class, printing each result so
 * the two passes can be compared.
 */
package examples;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.safedk.android.SafeDK;
import com.safedk.android.internal.partials.MobFoxFilesBridge;
import com.safedk.android.internal.partials.WelreNexCameraBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;
import com.tonyodev.fetch.exception.EnqueueException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.draratix.EchoServer;

import static org.robolectric.Shadows.shadowOf;

/** Does what instrumented SDK code does: calls the monitor's bridges and wrapped classes, with its switches on and off. */
@RunWith(RobolectricTestRunner.class)
public class SdkMonitorExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (EchoServer server = new EchoServer()) {
            for (boolean on : new boolean[]{true, false}) {
                System.out.println("== switches " + (on ? "on" : "off"));
                for (String sdk : new String[]{"com.mobfox", "com.WelreNex", "com.tonyodev.fetch"}) {
                    for (String feature : new String[]{"sdk", "files", "network", "camera"}) {
                        // Twelve settings per pass: three package prefixes times four feature
                        // names, all given the same value.
                        SafeDK.getInstance().a(sdk).set(feature, on);
                    }
                }
                System.out.println("MobFox sees its files dir: " + MobFoxFilesBridge.fileExists(app.getFilesDir()));
                // Opening, reading and disconnecting all go through the bridge. An IOException is
                // printed, not thrown, so the pass still reaches the camera and exception steps.
                try {
                    HttpURLConnection c = (HttpURLConnection) WelreNexNetworkBridge.urlOpenConnection(new URL(server.url("/ad")));
                    InputStream in = WelreNexNetworkBridge.urlConnectionGetInputStream(c);
                    System.out.println("WelreNex got: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    WelreNexNetworkBridge.httpurlConnectionDisconnect(c);
                } catch (java.io.IOException e) {
                    System.out.println("WelreNex request failed: " + e.getMessage());
                }
                WelreNexCameraBridge.activityStartActivity(app, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Robolectric records started activities instead of launching them; this prints
                // the recorded intent, or null if the bridge started none.
                System.out.println("camera started: " + shadowOf(app).getNextStartedActivity());
                EnqueueException e = new EnqueueException("queue full", 7);
                System.out.println("Fetch exception: " + e.getMessage() + ", code " + e.getErrorCode());
            }
        }
    }
}
