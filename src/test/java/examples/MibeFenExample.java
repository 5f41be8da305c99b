package examples;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.mediation.unity.MaxUnityPlugin;
import com.applovin.sdk.AppLovinSdk;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.unity.mediation.AHConfigurationWrapperBuilder;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import obrivex.max.unity.AppLovinRefHolder;
import obrivex.max.unity.MaxAdRegistry;
import obrivex.max.unity.ReflectionHelper;
import p.haeg.mediation.ApiHost;
import p.haeg.mediation.DbHelper;
import standin.haeg.HaegBackendStandIn;

/**
 * The Unity engine's part: build the configuration, start the SDK through AHUnityMediators, create
 * a MAX interstitial through MaxAdRegistry and fire its events. Prints what happens; asserts nothing.
 * Run: mvn -o -q test -Dtest=MibeFenExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MibeFenExample {
    @Test
    public void run() throws Exception {
        try (HaegBackendStandIn backend = new HaegBackendStandIn()) {
            System.setProperty(ApiHost.SETTING, backend.baseUrl());
            HttpsURLConnection.setDefaultSSLSocketFactory(backend.sslContext().getSocketFactory());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UnityPlayer.currentActivity = activity;
            MaxUnityPlugin.initialize(AppLovinSdk.getInstance(activity));

            AHUnityMediators.startSdk(new AHConfigurationWrapperBuilder("example-key", "3", new AHSdkDebug(true), true, 30, null),
                    activity, () -> System.out.println("SDK initialized"));
            // The block-list request is refused: wait until the SDK has stopped (client_active false).
            for (int i = 0; i < 300 && DbHelper.getInstance().getBoolean("client_active", true); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            System.out.println("Backend got: " + backend.requests());

            MaxAdRegistry.createInterstitial("unit-1");
            MaxUnityAdManager adManager = AppLovinRefHolder.getInstance().getAdManager();
            @SuppressWarnings("unchecked")
            MaxInterstitialAd ad = ((Map<String, MaxInterstitialAd>) ReflectionHelper.getFieldValue(adManager, "mInterstitials")).get("unit-1");
            ad.loadAd();
            // The wrapper hands the load on once its background check of the ad is done: the
            // engine shows the ad after the plugin's OnAdLoadedEvent.
            for (int i = 0; i < 50 && adManager.sentEvents.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ad.showAd();
            ad.closeAd();
            ShadowLooper.idleMainLooper();
            System.out.println("Plugin events: " + adManager.sentEvents);
            System.out.println("Interstitial result: " + MibeFen.getInterstitialResult(ad));
        } finally {
            System.clearProperty(ApiHost.SETTING);
        }
    }
}
