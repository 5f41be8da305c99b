/*
 * Drives native ads through the engine's native entry point and checks both the verdict it returns
 * and the one it reports to a Calls listener, then tests the serialiser that turns GAM native ads
 * into JSON. Each engine test starts with a config that lists GamNative as a GAM native adapter,
 * and with PrebidTest.RULES, which blocks bad.example links as MALICIOUS_URL. gamNativeAd builds
 * the shared GAM ad, and only its second image URL changes between tests. When a Prebid bid wins,
 * the check runs on the bid that InAppBidding supplies, so the verdict is reported under PREBID
 * instead of GAM.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.NativeImage;
import org.prebid.mobile.PrebidNativeAd;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Native ads are serialised and checked against the block rules when the app registers them. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    /**
     * The GAM desc list names GamNative, which is the same name gamNativeAd puts in its
     * ResponseInfo; prebid gets an empty native entry for the Prebid native test.
     */
    static final String CONFIG = "{\"adSdks\":{\"gam\":{\"desc\":{\"native\":[\"GamNative\"]}},\"prebid\":{\"native\":{}}}}";

    /**
     * The first image is always on img.example, so a block can only come from the URL the caller
     * passes in.
     */
    private static NativeAd gamNativeAd(String imageUrl) {
        NativeAd ad = new NativeAd();
        ad.responseInfo = new ResponseInfo("GamNative", null);
        ad.headline = "Fire dots";
        ad.advertiser = "Acme";
        ad.images = Arrays.asList(new NativeAd.Image(Uri.parse("https://img.example/1.png")), new NativeAd.Image(Uri.parse(imageUrl)));
        return ad;
    }

    @Test
    public void gamNativeAdIsBlockedByOneOfItsImages() {
        EngineFixture.startBehindTheCheck(CONFIG, PrebidTest.RULES);
        PrebidTest.Calls calls = new PrebidTest.Calls();
        // Only the second image sits on bad.example, so this block shows that images past the
        // first are checked too; calls is read straight after, with no waiting, so the verdict is
        // reported before addNativeAd returns.
        assertEquals(AdStateResult.BLOCKED, MibeFen.addNativeAd(AdSdk.GAM, gamNativeAd("https://img.bad.example/2.png"), calls, "n-unit").getAdStateResult());
        assertEquals("[blocked GAM NATIVE [MALICIOUS_URL]]", calls.got.toString());
    }

    /** A GAM native ad won by a Prebid bid (its link names the bid's cache id) is checked on the bid's native JSON. */
    @Test
    public void gamNativeAdWonByAPrebidBidIsCheckedOnTheBid() {
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"gam\":{\"desc\":{\"native\":[\"GamNative\"]},\"native\":{\"prebid\":{"
                + "\"ad_data\":{\"md\":2},\"ad_uuid_regex_list\":[{\"reg\":\"[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\"}],"
                + "\"p_uuid\":{\"md\":3},\"p_data\":{\"md\":3}}}}}}", PrebidTest.RULES);
        NativeAd ad = gamNativeAd("https://img.example/2.png");
        // The click link carries hb_cache_id set to PrebidTest.UUID, which fits the config's UUID
        // pattern and matches the cache id of the request built below.
        ad.store = "https://ads.example/click?hb_cache_id=" + PrebidTest.UUID;
        // The bid's native JSON has an image on bad.example, while all of the ad's own images are
        // on img.example, so a block can only come from checking the bid.
        Object prebid = PrebidTest.prebidRequest(PrebidTest.UUID, PrebidTest.seatbid(PrebidTest.UUID,
                "{\"assets\":[{\"img\":{\"url\":\"https://img.bad.example/n.png\"}}]}"));
        PrebidTest.Calls calls = new PrebidTest.Calls();
        assertEquals(AdStateResult.BLOCKED, MibeFen.addNativeAd(AdSdk.GAM, ad, calls, "n-unit", PrebidTest.bidding(prebid, null)).getAdStateResult());
        // Reported under PREBID, not GAM, because the verdict came from the winning bid.
        assertEquals("[blocked PREBID NATIVE [MALICIOUS_URL]]", calls.got.toString());
    }

    @Test
    public void prebidNativeAdIsVerified() {
        EngineFixture.startBehindTheCheck(CONFIG, PrebidTest.RULES);
        PrebidTest.Calls calls = new PrebidTest.Calls();
        PrebidNativeAd ad = new PrebidNativeAd("Fire dots", "Play now", "Acme", "Install", "https://img.example/i.png", "https://img.example/m.png");
        ad.getImages().add(new NativeImage("https://img.example/2.png"));
        // Every text and image URL here is on img.example, so nothing matches the bad.example
        // rule.
        assertEquals(AdStateResult.VERIFIED, MibeFen.addNativeAd(AdSdk.PREBID, ad, calls, "n-unit", PrebidTest.bidding(new Object(), null)).getAdStateResult());
        assertEquals("[verified PREBID NATIVE]", calls.got.toString());
    }

    @Test
    public void serialiserWritesEveryAssetOfBothGoogleNativeKinds() throws Exception {
        AdmobGamNativeJsonSerializer serializer = new AdmobGamNativeJsonSerializer();
        NativeAd ad = gamNativeAd("https://img.example/2.png");
        ad.body = "Body";
        ad.callToAction = "Install";
        ad.starRating = 4.5;
        // Fields come out as advertiser, body, callToActionText, headline and starRating, then
        // each image under its index as the key, 0 and 1; slashes appear escaped as \/.
        assertEquals("{\"advertiser\":\"Acme\",\"body\":\"Body\",\"callToActionText\":\"Install\",\"headline\":\"Fire dots\","
                + "\"starRating\":4.5,\"0\":\"https:\\/\\/img.example\\/1.png\",\"1\":\"https:\\/\\/img.example\\/2.png\"}", serializer.toJson(ad).toString());

        NativeCustomFormatAd custom = new NativeCustomFormatAd();
        // Custom-format assets are keyed by name plus _text or _image, so one name, title, can
        // appear once as text and once as image.
        custom.texts.put("title", "Fire dots");
        custom.images.put("title", new NativeAd.Image(Uri.parse("https://img.example/t.png")));
        custom.images.put("logo", new NativeAd.Image(Uri.parse("https://img.example/l.png")));
        assertEquals("{\"title_text\":\"Fire dots\",\"title_image\":\"https:\\/\\/img.example\\/t.png\","
                + "\"logo_image\":\"https:\\/\\/img.example\\/l.png\"}", serializer.toJson(custom).toString());
        // An object that is neither kind of native ad gives null, not an empty JSON object.
        assertEquals(null, serializer.toJson("not a native ad"));
    }
}
