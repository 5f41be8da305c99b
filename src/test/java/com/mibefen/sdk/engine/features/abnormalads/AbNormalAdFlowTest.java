/*
 * Tests the abnormal-ad store, which writes a row to abnormal_table for each shown ad, keyed by
 * process UUID (puuid) and network id (ab). The first test registers a Prebid interstitial through
 * MibeFen and drives its listener, checking the row written on display and its end time on close.
 * The second writes rows directly with shown, then checks that AbNormalAdFlow removes an ended
 * process's rows and keeps this process's. Rows can appear later than the call that causes them,
 * so rowsOnce polls. Each test starts the engine with its own settings and clears
 * AbNormalAdStore.instance so the store is built again.
 */
package com.mibefen.sdk.engine.features.abnormalads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.InterstitialAdUnit;
import org.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;

import p.haeg.mediation.AbNormalAdMapper;
import p.haeg.mediation.AbNormalAdStore;
import p.haeg.mediation.DbHelper;
import p.haeg.mediation.EngineFixture;
import p.haeg.mediation.ProcessIdentity;
import p.haeg.mediation.SqlQueryBuilder;

@RunWith(RobolectricTestRunner.class)
public class AbNormalAdFlowTest {
    /**
     * This process's UUID as a string; rows written by this process carry it in puuid.
     */
    private static final String THIS_PROCESS = ProcessIdentity.INSTANCE.getProcessUuid().toString();

    /**
     * The impression id is the process followed by the display time, so calls with different times
     * make distinct impressions.
     */
    private static void shown(String process, String creative, long displayTime) {
        AbNormalAd ad = new AbNormalAd();
        ad.pimp_id = process;
        ad.imp_id = process + displayTime;
        ad.creative_id = creative;
        ad.unit_id = "unit";
        ad.display_time = displayTime;
        AbNormalAdStore.getInstance().storeAd(ad);
    }

    /**
     * Process and network are bound as query parameters. shown sets no network, so its rows are
     * read with network 0.
     */
    private static List<AbNormalAd> rows(String process, int network) {
        return DbHelper.getStorageManager().queryList(new SqlQueryBuilder(new StringBuilder("SELECT * FROM abnormal_table WHERE puuid=? AND ab=?"),
                new String[]{process, String.valueOf(network)}), new AbNormalAdMapper());
    }

    /** The rows a process wrote for a network once they are as expected, or after 10 s. */
    private static List<AbNormalAd> rowsOnce(String process, int network, Predicate<List<AbNormalAd>> expected) throws InterruptedException {
        List<AbNormalAd> rows = rows(process, network);
        // Up to 200 polls 50 ms apart, which is the 10 s above. The last rows read are returned
        // even if they never match, so the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !expected.test(rows); i++) {
            Thread.sleep(50);
            rows = rows(process, network);
        }
        return rows;
    }

    /**
     * An ad registered through MibeFen leaves its row once it is shown (so a process killed while it
     * shows leaves it for the next run), with its display time, creative and impression; its close
     * is written to the row.
     */
    @Test
    public void aShownAdLeavesItsRow() throws Exception {
        // The adapter list describes Prebid interstitials, and the "abn" flag "e" turns the
        // feature on.
        EngineFixture.startBehindTheCheck("{\"adSdks\":{\"prebid\":{\"desc\":{\"interstitial\":[\"PrebidInterstitialAdapter\"]}}}}",
                "{\"sdk_settings\":{\"ff\":{\"abn\":{\"e\":true}}}}");
        AbNormalAdStore.instance = null;
        InterstitialAdUnit unit = new InterstitialAdUnit("cfg-1");
        // A bid carrying a VAST creative with creative id "crid-1".
        unit.setBidResponse(new BidResponse(new Bid("<?xml version=\"1.0\"?><VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile>https://cdn.example/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>", "crid-1")));
        // addInterstitial returns a listener that wraps the publisher's; the test calls the
        // wrapper to play out the ad's lifecycle.
        InterstitialAdUnitListener listener = MibeFen.addInterstitial(AdSdk.PREBID, unit, new InterstitialAdUnitListener() {
            @Override public void onAdLoaded(InterstitialAdUnit u) { }
            @Override public void onAdDisplayed(InterstitialAdUnit u) { }
            @Override public void onAdFailed(InterstitialAdUnit u, AdException e) { }
            @Override public void onAdClicked(InterstitialAdUnit u) { }
            @Override public void onAdClosed(InterstitialAdUnit u) { }
        }, null);
        listener.onAdLoaded(unit);
        listener.onAdDisplayed(unit);

        List<AbNormalAd> rows = rowsOnce(THIS_PROCESS, AdSdk.PREBID.getId(), shown -> shown.size() == 1);
        assertEquals(1, rows.size());
        AbNormalAd row = rows.get(0);
        assertTrue(row.display_time > 0);
        assertFalse(row.creative_id.isEmpty() || row.imp_id.isEmpty());
        // end_time stays -1 while the ad is showing.
        assertEquals(-1, row.end_time);

        listener.onAdClosed(unit);
        // Polls until the row is marked closed, then checks its end time is not before its display
        // time.
        assertTrue(rowsOnce(THIS_PROCESS, AdSdk.PREBID.getId(), closed -> closed.get(0).closed).get(0).end_time >= row.display_time);
    }

    /**
     * Shown ads are kept up to the block list's count per creative; when an ad is released, the
     * rows an ended process left are sent and deleted, this process's stay; with the flag off
     * there is no such feature.
     */
    @Test
    public void rowsOfEndedProcessesAreSentAndDeleted() throws Exception {
        // Four shows of the same creative from the ended process are stored one millisecond apart;
        // under this configuration three rows remain, as asserted below.
        EngineFixture.startBehindTheCheck("{}", "{\"sdk_settings\":{\"ff\":{\"abn\":{\"e\":true,\"max\":2}}}}");
        AbNormalAdStore.instance = null;
        long now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) shown("ended", "flow-cid-1", now - 1000 + i);
        shown(THIS_PROCESS, "flow-cid-2", now);
        assertEquals(3, rows("ended", 0).size());

        // Creating a flow and releasing its resources triggers the cleanup; the ended process's
        // rows are then polled until none are left.
        new AbNormalAdFlow(AdFormat.INTERSTITIAL, AdSdk.MAX).create().releaseResources();
        assertEquals(0, rowsOnce("ended", 0, List::isEmpty).size());
        // This process's row stays because its process is still running.
        assertEquals(1, rows(THIS_PROCESS, 0).size());

        // Restarting with empty settings turns the flag off, so create returns null.
        EngineFixture.startBehindTheCheck("{}", "{}");
        assertNull(new AbNormalAdFlow(AdFormat.INTERSTITIAL, AdSdk.MAX).create());
    }
}
