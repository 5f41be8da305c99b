package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkParamsFactoryTest {

    /**
     * A mediator's adapter names the network that served the ad: the configuration's descriptions
     * say which; a format the network describes is not resolved another way; unknown adapters and
     * networks resolve to nothing.
     */
    @Test
    public void networksResolveByTheirConfiguredDescriptions() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"applovin\":{\"desc\":{\"interstitial\":[\"AppLovinAdapter\"]}}}}", "{}");
        AdNetworkParamsFactory factory = AdNetworkParamsFactory.INSTANCE;

        assertEquals(AdSdk.APPLOVIN, factory.resolveSdk(AdSdk.MAX, "unit", false, "AppLovinAdapter", AdFormat.INTERSTITIAL));
        assertNull(factory.resolveSdk(AdSdk.MAX, "unit", false, "OtherAdapter", AdFormat.INTERSTITIAL));
        assertFalse(factory.isAdFormatAllowed(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL));
        assertTrue(factory.isAdFormatAllowed(AdSdk.APPLOVIN, AdFormat.BANNER));
        assertFalse(factory.isAdFormatAllowed(AdSdk.VUNGLE, AdFormat.BANNER));
    }
}
