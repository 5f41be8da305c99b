/*
 * Checks the time limit that AdFeatureManager gives its FullscreenAdTracker feature for a given
 * network and format. Each case builds a fresh manager from its own block list and publisher
 * configuration. The features helper restarts the engine on every call, so the cases in the one
 * test never share a block list.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mibefen.sdk.configuration.AHSdkDebug;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHConfigurationWrapperBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenAdTrackerTest {

    /**
     * The 2 passed to the builder is the publisher's limit, as the REWARDED case below shows.
     * limitedNetworks, when not null, names the networks that limit covers.
     */
    private static AdFeatureManager features(String blockList, String limitedNetworks, AdSdk network, AdFormat format) {
        EngineFixture.startBehindTheCheck("{}", blockList);
        MibeFenSdkManager.INSTANCE.setConfig(new AHConfigurationWrapperBuilder("key", null, new AHSdkDebug(false), false, 2, limitedNetworks)
                .buildAHSdkConfiguration());
        return new AdFeatureManager(new FeaturesParams(new EventBus(AppScopeProvider.INSTANCE.getScope()), AppScopeProvider.INSTANCE.getScope(),
                network, format, "com.applovin.adview.AppLovinFullscreenActivity", false, null));
    }

    /**
     * Returns the tracker's maxDuration, or -1 when the manager built no FullscreenAdTracker. So
     * -1 in the cases means no limit applies.
     */
    private static long limit(AdFeatureManager manager) {
        for (AdFeature feature : manager.getFeatures()) {
            if (feature instanceof FullscreenAdTracker) return ((FullscreenAdTracker) feature).maxDuration;
        }
        return -1;
    }

    /**
     * Fullscreen ads get the larger of the publisher's and the block list's time limits; banners,
     * networks the block list exempts and networks outside the publisher's list get none.
     */
    @Test
    public void fullscreenAdsGetTheLargerLimitExceptWhereExempt() {
        // With a block list s of 5 and a publisher limit of 2, the larger value, 5, wins. With an
        // empty block list, only the publisher's 2 remains.
        assertEquals(5, limit(features("{\"sdk_settings\":{\"ff\":{\"fsl\":{\"s\":5}}}}", null, AdSdk.APPLOVIN, AdFormat.INTERSTITIAL)));
        assertEquals(2, limit(features("{}", null, AdSdk.APPLOVIN, AdFormat.REWARDED)));
        assertEquals(-1, limit(features("{}", null, AdSdk.APPLOVIN, AdFormat.BANNER)));
        // An ex list holding the network's id exempts that network, even though the publisher's
        // limit exists.
        assertEquals(-1, limit(features("{\"sdk_settings\":{\"ff\":{\"fsl\":{\"ex\":[" + AdSdk.APPLOVIN.getId() + "]}}}}", null, AdSdk.APPLOVIN, AdFormat.INTERSTITIAL)));
        // The publisher's list names only VUNGLE, so APPLOVIN gets no limit.
        assertEquals(-1, limit(features("{}", String.valueOf(AdSdk.VUNGLE.getId()), AdSdk.APPLOVIN, AdFormat.INTERSTITIAL)));
        // An e of false is checked through getHasEventFeature rather than through the limit.
        assertFalse(features("{\"sdk_settings\":{\"ff\":{\"fsl\":{\"e\":false}}}}", null, AdSdk.APPLOVIN, AdFormat.INTERSTITIAL).getHasEventFeature());
    }
}
