/*
 * Tests how AHConfigurationWrapperBuilder turns its arguments into an AHSdkConfiguration. Network
 * lists are comma-separated numeric AdSdk ids, and the integer argument is a time in seconds. A
 * null monitored list means every AdSdk value.
 */
package com.mibefen.unity.mediation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.AdSdk;

import org.junit.Test;

public class AHConfigurationWrapperBuilderTest {

    @Test
    public void engineSettingsBecomeTheSdkConfiguration() {
        // Arguments in order: API key, monitored network ids, debug, muted, seconds, ad SDK ids.
        AHSdkConfiguration configuration = new AHConfigurationWrapperBuilder("key-1",
                AdSdk.MAX.getId() + "," + AdSdk.ADMOB.getId(), new AHSdkDebug(true), true, 30,
                String.valueOf(AdSdk.MAX.getId())).buildAHSdkConfiguration();

        assertEquals("key-1", configuration.getApiKey());
        assertArrayEquals(new AdSdk[]{AdSdk.MAX, AdSdk.ADMOB}, configuration.getMonitoredAdNetworks());
        assertTrue(configuration.isDebugMode());
        assertTrue(configuration.isMuted());
        // 30 seconds becomes a 30 000 ms interstitial timeout.
        assertEquals(30_000L, configuration.getInterstitialTimeout());
        assertArrayEquals(new AdSdk[]{AdSdk.MAX}, configuration.getAdSdks());
    }

    @Test
    public void withoutListsEveryNetworkIsMonitoredAndTimeLimited() {
        AHSdkConfiguration configuration = new AHConfigurationWrapperBuilder("key-2", null, new AHSdkDebug(false), false, 10, null)
                .buildAHSdkConfiguration();

        assertEquals(AdSdk.values().length, configuration.getMonitoredAdNetworks().length);
        // The same argument also sets the maximum duration, kept in seconds without conversion.
        assertEquals(10, configuration.getMaxDurationSeconds());
        // A null last argument gives an empty ad-SDK array, unlike the monitored list, which
        // becomes every network.
        assertEquals(0, configuration.getAdSdks().length);
        assertFalse(configuration.isDebugMode());
    }

    @Test(expected = NumberFormatException.class)
    public void aNetworkListWithSpacesIsRefused() {
        // The space before "2" makes the id parse throw, so list entries are not trimmed.
        new AHConfigurationWrapperBuilder("key-3", "1, 2", new AHSdkDebug(false), false, 0, null).buildAHSdkConfiguration();
    }
}
