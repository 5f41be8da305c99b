/*
 * Runs the Unity start path against a local HTTPS backend that refuses the key. The test then
 * checks that the SDK ends uninitialized and idle, and that DbHelper has stored the client as
 * inactive together with the last key used. The ApiHost.SETTING system property points the SDK at
 * the backend and is cleared after the test.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.unity.mediation.AHConfigurationWrapperBuilder;
import com.mibefen.unity.mediation.AHUnityMediators;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import javax.net.ssl.HttpsURLConnection;

import standin.haeg.HaegBackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MibeFenSdkManagerTest {
    @After
    public void clearSetting() {
        System.clearProperty(ApiHost.SETTING);
    }

    /** Unity starts the SDK; the block list is the key and quota check: the backend refuses it, so the SDK stops as coded. */
    @Test
    public void startStopsWhenTheBackendRefusesTheKey() throws Exception {
        try (HaegBackendStandIn backend = new HaegBackendStandIn()) {
            // The backend's base URL and its SSL context are used, so the SDK's HTTPS requests
            // reach it instead of the default host.
            System.setProperty(ApiHost.SETTING, backend.baseUrl());
            HttpsURLConnection.setDefaultSSLSocketFactory(backend.sslContext().getSocketFactory());
            // Without this reset, the flag left set by other classes could make the start call
            // below do nothing.
            MibeFenSdkManager.INSTANCE.getSdkInitialized().set(false); // EngineFixture of other classes set it
            // The Unity engine's way in: its configuration, its activity.
            AHUnityMediators.startSdk(new AHConfigurationWrapperBuilder("key-1", null, new AHSdkDebug(true), true, 0, null),
                    Robolectric.buildActivity(Activity.class).setup().get(), null);
            // The true flag passed in the wrapper builder asks for muting, and the configuration
            // shows it right after start.
            assertTrue(MibeFenSdkManager.INSTANCE.getConfig().isMuted());
            // Polls up to 300 times at 100 ms, about 30 seconds, until client_active turns false;
            // idling the main looper runs the work the SDK posted.
            for (int i = 0; i < 300 && DbHelper.getInstance().getBoolean("client_active", true); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // Same bounded wait, this time until the last key has been stored.
            for (int i = 0; i < 300 && DbHelper.getInstance().getString("client_last_key", "").isEmpty(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // The first request asks for the key's config file, so the key appears in the path.
            assertEquals("/key-1/config.json", backend.requests().get(0).path);
            assertFalse(MibeFenSdkManager.INSTANCE.getSdkInitialized().get());
            assertFalse(DbHelper.getInstance().getBoolean("client_active", true));
            assertEquals("key-1", DbHelper.getInstance().getString("client_last_key", ""));
            assertTrue(MibeFenSdkManager.INSTANCE.isIdle());
        }
    }
}
