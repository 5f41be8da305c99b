/*
 * Checks MuteHelper against AppLovin's settings. mutedAfterStart starts the engine with a given
 * block list, installs a configuration carrying the publisher's mute choice, clears AppLovin's
 * mute, applies muting, and returns whether AppLovin ended up muted.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdk;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.unity.mediation.AHConfigurationWrapperBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MuteHelperTest {

    private static boolean mutedAfterStart(boolean publisherMutes, String blockList) {
        EngineFixture.startBehindTheCheck("{}", blockList);
        MibeFenSdkManager.INSTANCE.setConfig(new AHConfigurationWrapperBuilder("key", null, new AHSdkDebug(false), publisherMutes, 0, null)
                .buildAHSdkConfiguration());
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getSettings();
        // Clearing the mute first means a true result can only come from applyMute.
        settings.setMuted(false);
        MuteHelper.INSTANCE.applyMute();
        return settings.isMuted();
    }

    /** The networks' ads are muted when the publisher asks for it and the block list's sound flag allows it. */
    @Test
    public void adsAreMutedOnlyWhenThePublisherAsksAndTheBlockListAllows() {
        assertTrue(mutedAfterStart(true, "{}"));
        // A block list whose "snd" flag has "e" set to false keeps the ads unmuted even though the
        // publisher asks for muting.
        assertFalse(mutedAfterStart(true, "{\"sdk_settings\":{\"ff\":{\"snd\":{\"e\":false}}}}"));
        assertFalse(mutedAfterStart(false, "{}"));
    }
}
