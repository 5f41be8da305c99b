/*
 * Checks that exception types from six SDK packages keep their message, cause and values while
 * their SDK is enabled, and fall back to neutral values once it is disabled through SafeDK.
 * setSdks toggles all six together, and the @After method switches them back on because the
 * setting lives in the SafeDK singleton, not in a single test. Some getters are read after the SDK
 * is back on, which shows the values were dropped at construction rather than hidden at read time.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.exoplayer2.metadata.MetadataDecoderException;
import com.millennialmedia.MMInitializationException;
import com.safedk.android.SafeDK;
import com.tapjoy.TapjoyIntegrationException;
import com.tonyodev.fetch.exception.EnqueueException;
import com.zenbevio.purchasing.googleplay.IabException;
import com.zenbevio.purchasing.googleplay.IabResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrappedExceptionsTest {
    /**
     * Package names as SafeDK keys them; each disabled message below names one of them.
     */
    private static final String[] SDKS = {"com.millennialmedia", "com.tapjoy", "com.tonyodev.fetch",
            "com.google.android.exoplayer", "com.android.volley", "com.zenbevio.purchasing"};
    private final Exception cause = new IllegalStateException("cause");

    private static void setSdks(boolean on) {
        for (String sdk : SDKS) {
            SafeDK.getInstance().a(sdk).set("sdk", on);
        }
    }

    @After
    public void sdksOn() {
        setSdks(true);
    }

    @Test
    public void sdkOnKeepsMessageCauseAndValues() {
        assertEquals("init", new MMInitializationException("init").getMessage());
        assertEquals("setup", new TapjoyIntegrationException("setup").getMessage());
        assertEquals(7, new EnqueueException("queue full", 7).getErrorCode());
        MetadataDecoderException decoder = new MetadataDecoderException("bad tag", cause);
        assertEquals("bad tag", decoder.getMessage());
        assertSame(cause, decoder.getCause());

        VolleyError volley = new VolleyError("timeout", cause);
        volley.setNetworkTimeMs(42);
        assertEquals(42, volley.getNetworkTimeMs());
        assertSame(cause, volley.getCause());
        // An empty body suffices, since only the identity of the response object is checked.
        NetworkResponse response = new NetworkResponse(500, new byte[0]);
        assertSame(response, new VolleyError(response).networkResponse);

        IabException iab = new IabException(6, "billing unavailable", cause);
        assertEquals("billing unavailable", iab.getResult().getMessage());
        assertSame(cause, iab.getCause());
    }

    @Test
    public void sdkOffGivesTheNeutralValues() {
        // With every SDK off, each constructor discards its input: the message becomes a fixed
        // text naming the package, the cause is null and numeric fields read zero.
        setSdks(false);
        assertEquals("SafeDK: SDK com.millennialmedia has been disabled", new MMInitializationException("init").getMessage());
        assertEquals("SafeDK: SDK com.tapjoy has been disabled", new TapjoyIntegrationException("setup").getMessage());
        EnqueueException enqueue = new EnqueueException("queue full", 7);
        assertEquals("SafeDK: SDK com.tonyodev.fetch has been disabled", enqueue.getMessage());
        assertEquals(0, enqueue.getErrorCode());
        MetadataDecoderException decoder = new MetadataDecoderException("bad tag", cause);
        assertEquals("SafeDK: SDK com.google.android.exoplayer has been disabled", decoder.getMessage());
        assertNull(decoder.getCause());

        VolleyError volley = new VolleyError("timeout", cause);
        volley.setNetworkTimeMs(42);
        assertNull(volley.getCause());
        assertNull(new VolleyError(new NetworkResponse(500, new byte[0])).networkResponse);
        // Re-enabling before reading networkTimeMs still gives 0, not 42, so the value set while
        // disabled was never kept; the SDKs are switched off again for the IabException case.
        setSdks(true);
        assertEquals(0, volley.getNetworkTimeMs());
        setSdks(false);

        IabException iab = new IabException(new IabResult(6, "billing unavailable"), cause);
        assertEquals("SafeDK: SDK com.zenbevio.purchasing has been disabled", iab.getMessage());
        assertNull(iab.getCause());
        // getResult stays null even with the SDK on, so the result passed while disabled was
        // dropped when the exception was built.
        setSdks(true);
        assertNull(iab.getResult());
    }
}
