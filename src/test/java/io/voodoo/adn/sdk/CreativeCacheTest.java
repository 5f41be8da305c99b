/*
 * Checks the creative file cache that the SDK keeps in the app-private adn_assets directory. Two
 * loads of the same VAST wrapper must fetch its video once and store it under the upper-case MD5
 * hex of the video URL. A direct CoreSdk start must delete a TEMP-named file and an eight-day-old
 * file while keeping a fresh one. Both tests use the application context the SDK kept from its
 * first start, so the files they make or check sit where the SDK reads and writes.
 */
package io.voodoo.adn.sdk;

import static io.voodoo.adn.AdnTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import io.voodoo.adn.AdnTestSupport.RecordingListener;
import io.voodoo.adn.sdk.open.AdnAdRequest;
import io.voodoo.adn.sdk.open.AdnMediationType;
import io.voodoo.adn.sdk.open.AdnSdk;
import io.voodoo.adn.xenoss.CoreSdk;
import io.voodoo.adn.xenoss.internal.utils.ApplicationContext;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.adn.AdnServer;

/** Creatives are downloaded once into adn_assets; old and temporary files are cleaned at start. */
@RunWith(RobolectricTestRunner.class)
public class CreativeCacheTest {

    private Context context;

    @Before
    public void setUp() {
        System.setProperty("robolectric.createActivityContexts", "true");
        // NONE mediation here, unlike the other tests; only loading is exercised, nothing is
        // shown.
        AdnSdk.initialize(RuntimeEnvironment.getApplication(), AdnMediationType.NONE, status -> { });
        // The SDK keeps the application context of its first start (the first test's, under Robolectric).
        context = ApplicationContext.INSTANCE.getValue();
    }

    @Test
    public void aVideoIsDownloadedOnceUnderTheMd5OfItsUrl() throws Exception {
        try (AdnServer server = new AdnServer()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            String adm = "<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>b</AdSystem><VASTAdTagURI>"
                    + server.url("/inline/cached") + "</VASTAdTagURI></Wrapper></Ad></VAST>";
            // Each pass uses a new ad instance with the same wrapper; the second load must reuse
            // the cached file, which the single request count below proves.
            for (int i = 0; i < 2; i++) {
                RecordingListener listener = new RecordingListener();
                AdnSdk.getInterstitialAdInstance(host, listener)
                        .load(AdnAdRequest.bidRequest("p", FullscreenAdTest.payload(adm)));
                assertTrue(listener.events.toString(), waitFor(() -> listener.has("loaded"), 30_000));
            }

            String url = server.url("/creative/cached.mp4");
            assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/creative/cached.mp4")).count());
            // The cache file name is the md5 helper's output for the full video URL, including the
            // server's host and port.
            File cached = new File(context.getDir("adn_assets", Context.MODE_PRIVATE), md5(url));
            // The test expects the whole 4096-byte body the server returns for this clip, so a
            // partial or empty file fails.
            assertEquals(4096, cached.length());
        }
    }

    @Test
    public void startingCleansTemporaryAndWeekOldFiles() throws Exception {
        File dir = context.getDir("adn_assets", Context.MODE_PRIVATE);
        File temp = new File(dir, "TEMP1700000000000");
        File old = new File(dir, md5("https://old.example/video.mp4"));
        File fresh = new File(dir, md5("https://fresh.example/video.mp4"));
        // createNewFile returns true only when the file did not already exist, so leftovers from
        // an earlier run fail the test here.
        for (File file : new File[] {temp, old, fresh}) assertTrue(file.createNewFile());
        // 8 days in ms is 8 × 24 × 60 × 60 × 1000 = 691,200,000, older than a week; fresh keeps
        // its creation time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));

        // Calls the core start directly with a user agent and a null third argument; the cleanup
        // runs asynchronously, hence the wait that follows.
        CoreSdk.INSTANCE.init(context, "test-agent", null);

        assertTrue(waitFor(() -> !temp.exists() && !old.exists(), 20_000));
        assertTrue(fresh.exists());
        assertFalse(temp.exists());
    }

    /**
     * Hex MD5 of the UTF-8 bytes. BigInteger with signum 1 keeps the value positive, and %032X
     * pads with leading zeros in upper case, so a digest starting with a zero byte still gives 32
     * characters.
     */
    private static String md5(String value) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
