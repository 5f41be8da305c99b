/*
 * Checks how SdkConfig splits the JSON object under its ad-type key into raw and core sections.
 * The anonymous subclass's resolveConfig returns null, so no player config is looked up.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;

import org.json.JSONObject;
import org.junit.Test;

public class SdkConfigTest {

    private static SdkConfig parse(String json) throws Exception {
        // The second argument picks the key that is read, so a document keyed only by "banner" has
        // nothing under "interstitial".
        return new SdkConfig(new JSONObject(json), "interstitial") {
            @Override
            public RefPlayerConfigBase resolveConfig(AdDataType type, PlayerConfigOwner owner) {
                return null;
            }
        };
    }

    @Test
    public void rawAndCoreSectionsGoToTheirOwnFields() throws Exception {
        SdkConfig config = parse("{\"interstitial\":{\"raw\":{\"me\":\"rawKey\"},\"core\":{\"me\":\"coreKey\"}}}");
        assertEquals("rawKey", config.getRawConfig().getMe());
        assertEquals("coreKey", config.getCoreConfig().getMe());
    }

    @Test
    public void missingSectionsGiveEmptyDetails() throws Exception {
        // Nothing is found under "interstitial". Raw and core details still exist with a null me,
        // while the ad data config itself is null.
        SdkConfig config = parse("{\"banner\":{}}");
        assertNull(config.getRawConfig().getMe());
        assertNull(config.getCoreConfig().getMe());
        assertNull(config.getAdDataConfig());
    }
}
