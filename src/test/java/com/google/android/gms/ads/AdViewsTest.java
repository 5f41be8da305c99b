/*
 * Tests the ad view classes against a switch that SafeDK keeps under "com.google.ads". While "sdk"
 * is true, the views keep what they are given and measure to their ad size. Once switchOff sets it
 * false, they measure to zero height and return null or empty values. The switch is shared across
 * tests, so sdkOn turns it back on after each one.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.safedk.android.SafeDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A measure spec with no size limit, so the measured size comes only from the view itself.
     */
    private final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * Runs after every test, failed ones included, so a test that switched the SDK off never
     * leaves later tests running with it off.
     */
    @After
    public void sdkOn() {
        SafeDK.getInstance().a("com.google.ads").set("sdk", true);
    }

    private void switchOff() {
        SafeDK.getInstance().a("com.google.ads").set("sdk", false);
    }

    @Test
    public void bannerKeepsItsAdAndMeasuresToItsSize() {
        // AdSize is in dp and the measured size is in pixels; at density 2, for example, 320 x 50
        // measures as 640 x 100.
        float density = context.getResources().getDisplayMetrics().density;
        AdView view = new AdView(context);
        AdListener listener = new AdListener() {};
        view.setAdSize(new AdSize(320, 50));
        view.setAdUnitId("banner-unit");
        view.setAdListener(listener);
        view.loadAd(new AdRequest());
        // Pausing and resuming between load and measure must leave the view still loading.
        view.pause();
        view.resume();
        view.measure(unspecified, unspecified);
        assertEquals(Math.round(320 * density), view.getMeasuredWidth());
        assertEquals(Math.round(50 * density), view.getMeasuredHeight());
        assertEquals("banner-unit", view.getAdUnitId());
        assertSame(listener, view.getAdListener());
        assertTrue(view.isLoading());
        assertNotNull(view.getVideoController());
        // destroy ends loading and drops the listener, as the next two checks show.
        view.destroy();
        assertFalse(view.isLoading());
        assertNull(view.getAdListener());

        // Once switched off, the same view reports no size, an empty unit id and no video
        // controller, even though all were set earlier.
        switchOff();
        view.measure(unspecified, unspecified);
        assertEquals(0, view.getMeasuredHeight());
        assertNull(view.getAdSize());
        assertEquals("", view.getAdUnitId());
        assertNull(view.getVideoController());
    }

    @Test
    public void nativeExpressViewKeepsItsVideoOptionsOnlyWhileItsSdkIsOn() {
        NativeExpressAdView view = new NativeExpressAdView(context);
        VideoOptions options = new VideoOptions();
        view.setAdSize(new AdSize(280, 132));
        view.setVideoOptions(options);
        view.measure(unspecified, unspecified);
        assertTrue(view.getMeasuredHeight() > 0);
        assertSame(options, view.getVideoOptions());

        switchOff();
        // Options set while switched off are not kept; the getter returns null.
        view.setVideoOptions(new VideoOptions());
        assertNull(view.getVideoOptions());
        view.measure(unspecified, unspecified);
        assertEquals(0, view.getMeasuredHeight());
    }

    @Test
    public void nativeContentViewRegistersItsAssetViews() {
        NativeContentAdView view = new NativeContentAdView(context);
        TextView headline = new TextView(context);
        MediaView media = new MediaView(context);
        view.setHeadlineView(headline);
        view.setMediaView(media);
        assertSame(headline, view.getHeadlineView());
        assertSame(media, view.getMediaView());
        assertNull(view.getBodyView());

        switchOff();
        // Once switched off, the getters no longer return the registered views; the media view
        // comes back as a different, non-null instance.
        view.setBodyView(new TextView(context));
        assertNotSame(headline, view.getHeadlineView());
        assertNotSame(media, view.getMediaView());
        assertNotNull(view.getMediaView());
        // The switch is turned on again before reading, and the body view is still null, so the
        // view set while off was never registered.
        SafeDK.getInstance().a("com.google.ads").set("sdk", true);
        assertNull(view.getBodyView());
    }
}
