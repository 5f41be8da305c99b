package com.mibefen.sdk.engine.features.abnormalads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import p.haeg.mediation.AbNormalAdMapper;
import p.haeg.mediation.AbNormalAdStore;
import p.haeg.mediation.DbHelper;
import p.haeg.mediation.EngineFixture;
import p.haeg.mediation.ProcessIdentity;
import p.haeg.mediation.SqlQueryBuilder;

@RunWith(RobolectricTestRunner.class)
public class AbNormalAdFlowTest {
    private static final String THIS_PROCESS = ProcessIdentity.INSTANCE.getProcessUuid().toString();

    private static void shown(String process, String creative, long displayTime) {
        AbNormalAd ad = new AbNormalAd();
        ad.pimp_id = process;
        ad.imp_id = process + displayTime;
        ad.creative_id = creative;
        ad.unit_id = "unit";
        ad.display_time = displayTime;
        AbNormalAdStore.getInstance().storeAd(ad);
    }

    private static List<AbNormalAd> rows(String process) {
        return DbHelper.getStorageManager().queryList(new SqlQueryBuilder(new StringBuilder("SELECT * FROM abnormal_table WHERE puuid=?"),
                new String[]{process}), new AbNormalAdMapper());
    }

    /**
     * Shown ads are kept up to the block list's count per creative; when an ad is released, the
     * rows an ended process left are sent and deleted, this process's stay; with the flag off
     * there is no such feature.
     */
    @Test
    public void rowsOfEndedProcessesAreSentAndDeleted() throws Exception {
        EngineFixture.startBehindTheCheck("{}", "{\"sdk_settings\":{\"ff\":{\"abn\":{\"e\":true,\"max\":2}}}}");
        AbNormalAdStore.instance = null;
        long now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) shown("ended", "flow-cid-1", now - 1000 + i);
        shown(THIS_PROCESS, "flow-cid-2", now);
        assertEquals(3, rows("ended").size());

        new AbNormalAdFlow(AdFormat.INTERSTITIAL).create().releaseResources();
        for (int i = 0; i < 40 && !rows("ended").isEmpty(); i++) Thread.sleep(25);
        assertEquals(0, rows("ended").size());
        assertEquals(1, rows(THIS_PROCESS).size());

        EngineFixture.startBehindTheCheck("{}", "{}");
        assertNull(new AbNormalAdFlow(AdFormat.INTERSTITIAL).create());
    }
}
