/*
 * Robolectric tests for the consent flow that AgreementHelper and ActivityTracker start, run
 * against a local MitanorServer. Each test starts the server and passes its address in the
 * mitanor.host property, resets the tracker and sets up one activity. It then drives the flow
 * through checkCountry or through the activity lifecycle. Results are read from the popup on
 * screen, from files in internal storage and from the server's log of requests, kept as
 * method-and-path strings.
 */
package com.mitanor.archiver.lifecycle;

import static com.mitanor.archiver.KitHost.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.mitanor.archiver.realname.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.mitanor.MitanorServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementHelperTest {
    private final MitanorServer server = new MitanorServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The kit takes its host from this property; the second test points it at an unreachable
        // port, so it must be set before any request.
        System.setProperty("mitanor.host", server.start());
        freshTracker();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chinaGetsThePrivacyStepAndAcceptingStoresItThenTheAgeGate() throws Exception {
        AgreementHelper.checkCountry();
        until(() -> popupText().contains("《隐私协议》"));
        assertTrue(server.requests.contains("POST /get_country"));
        assertTrue(server.requests.contains("POST /app_privacy?"));

        view(popup().getContentView(), "confirm").performClick();
        // Accepting the privacy step writes the text true into the privacy file in internal
        // storage.
        assertEquals("true", FileUtils.readInternalFileText(activity, FileUtils.PRIVACY_FILE_NAME));
        // No birthday stored and no market app: the name and ID-card form follows.
        assertNotNull(view(popup().getContentView(), "idCertificateCode"));
    }

    @Test
    public void outsideChinaNothingIsShownButAFailedRequestShowsThePrivacyStep() throws Exception {
        server.country = "US";
        AgreementHelper.checkCountry();
        // With country US, get_country is the only request; the sleep and the extra wait give a
        // late popup time to appear before the test checks that none did.
        until(() -> server.requests.size() == 1);
        Thread.sleep(200);
        until(() -> true);
        assertNull(popup());

        // Nothing listens on port 1 of localhost, so the country request fails and the privacy
        // step is shown anyway.
        System.setProperty("mitanor.host", "http://127.0.0.1:1");
        AgreementHelper.checkCountry();
        // The privacy request fails too, so the age gate comes straight after.
        until(() -> popup() != null && popup().isShowing());
        assertNotNull(view(popup().getContentView(), "idUserName"));
    }

    @Test
    public void theTrackerKeepsLiveActivitiesAndStartsTheWarmupAfterTwoSeconds() throws Exception {
        server.country = "US";
        ActivityTracker tracker = ActivityTracker.getInstance();
        org.robolectric.android.controller.ActivityController<Activity> second =
                Robolectric.buildActivity(Activity.class).setup();
        // The tracker reports the most recently set-up activity as the top one, and falls back to
        // the earlier one once that activity is destroyed.
        assertSame(second.get(), tracker.getTopActivity());
        second.pause().stop().destroy();
        assertSame(activity, tracker.getTopActivity());

        // No request has been sent yet, because the warm-up waits on the main looper.
        assertTrue(server.requests.isEmpty());
        // Moving the main looper forward two seconds runs the delayed start, which then sends the
        // country request.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        until(() -> server.requests.contains("POST /get_country"));
    }
}
