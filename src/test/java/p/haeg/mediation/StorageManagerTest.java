/*
 * Drives StorageManager's SQLite helpers against Robolectric's application context: an upsert, an
 * ordered and limited update, a joined list query read back through a row mapper, a range delete
 * and a first-row query. Ad rows are built by ad() and turned into column values by
 * AbNormalAdMapper, and aggregates go through AggAbNormalAdMapper. The queries name the tables and
 * columns directly, such as dt, puuid, cid and uid.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd;
import com.mibefen.sdk.engine.features.abnormalads.AggAbNormalAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    /**
     * imp_id joins process and display time, so "p1" and 100 give "p1100" and each display time
     * gets its own impression id. The unit is always "unit", so the uid join matches the
     * aggregate's.
     */
    private static AbNormalAd ad(String process, String cid, long displayTime) {
        AbNormalAd ad = new AbNormalAd();
        ad.pimp_id = process;
        ad.imp_id = process + displayTime;
        ad.creative_id = cid;
        ad.unit_id = "unit";
        ad.display_time = displayTime;
        return ad;
    }

    @Test
    public void abnormalAdsAreStoredUpdatedAndJoinedWithTheirAggregate() {
        StorageManager db = StorageManager.getInstance(RuntimeEnvironment.getApplication());
        AbNormalAdMapper mapper = new AbNormalAdMapper();
        AggAbNormalAdMapper aggMapper = new AggAbNormalAdMapper();

        // Upsert keyed on the display time: a first write inserts, a second one updates the row.
        AbNormalAd first = ad("p1", "cid-1", 100);
        assertEquals(UpsertResult.INSERTED, db.upsert(new SqlQueryBuilder("abnormal_table", new String[]{"dt"}, new String[]{"100"}, mapper.toValues(first))));
        first.clicks = 3;
        // The key is again dt 100 and only clicks changed to 3, so the existing row is updated;
        // the joined query later reads 3 clicks from it.
        assertEquals(UpsertResult.UPDATED, db.upsert(new SqlQueryBuilder("abnormal_table", new String[]{"dt"}, new String[]{"100"}, mapper.toValues(first))));
        // A second ad for process p1 at dt 200, so two rows share puuid p1.
        db.upsert(new SqlQueryBuilder("abnormal_table", new String[]{"dt"}, new String[]{"200"}, mapper.toValues(ad("p1", "cid-1", 200))));

        AggAbNormalAd agg = new AggAbNormalAd();
        agg.setGUuid("g1");
        agg.setCid("cid-1");
        agg.setUid("unit");
        agg.setNumberOfAds(2);
        // The aggregate shares cid-1 and unit with both ad rows, so the join keeps both. The 2 set
        // as number of ads is the value later asserted as number_of_seen.
        db.upsert(new SqlQueryBuilder("abnormal_agg_table", new String[]{"cid", "uid", "adt", "adf", "adfc"}, new String[]{"cid-1", "unit", "0", "0", "0"}, aggMapper.toValues(agg)));

        // An ordered, limited update touches only the newest matching row.
        ContentValues killed = new ContentValues();
        killed.put("killed", true);
        // Sorted by dt descending with a limit of 1, only the dt 200 row is marked killed; read
        // back in ascending order, that is index 1.
        db.update(new SqlQueryBuilder("abnormal_table", new StringBuilder("puuid =?"), new String[]{"p1"}, killed, SqlQueryBuilder.SortOrder.DESCENDING, "dt", 1));

        // The inner join keeps an ad row only where an aggregate shares its cid and uid. Ascending
        // dt puts dt 100 at index 0 and dt 200 at index 1.
        List<AbNormalAd> rows = db.queryList(new SqlQueryBuilder(new StringBuilder(
                "SELECT ad.*, agg.ads, agg.last_seen FROM abnormal_table ad INNER JOIN abnormal_agg_table agg ON ad.cid = agg.cid"
                        + " AND ad.uid = agg.uid WHERE ad.puuid =? ORDER BY ad.dt ASC"), new String[]{"p1"}), mapper);
        assertEquals(2, rows.size());
        assertEquals(3, rows.get(0).clicks);
        assertEquals(false, rows.get(0).killed);
        assertEquals(true, rows.get(1).killed);
        assertEquals(2, rows.get(1).number_of_seen);

        // The range delete removes rows between two display times, inclusive.
        db.delete(new SqlQueryBuilder("abnormal_table", new String[]{"dt", "dt"}, new String[]{"100", "200"}));
        // After the range delete no cid-1 row should be left, so the first row by _id with a limit
        // of 1 is null.
        assertNull(db.queryFirst(new SqlQueryBuilder("abnormal_table", new String[]{"cid"}, new String[]{"cid-1"},
                SqlQueryBuilder.Operator.EQUAL, SqlQueryBuilder.SortOrder.ASCENDING, "_id", 1), mapper));
    }
}
