/*
 * Records abnormal ads in "abnormal_table" and keeps one aggregate row per cid, uid, adt, adf and
 * adfc combination in "abnormal_agg_table", identified by a random GUID. storeAd rejects
 * incomplete ads and calls checkAggregate, which resolves the ad's impression id to an aggregate
 * (loading or creating it once, then caching it in guidByImpId and aggAds); isUnderLimit then
 * decides whether the ad may be stored. After an upsert that inserts a row, updateAgg rewrites the
 * aggregate with an incremented count and shifted seen times. queryOtherProcessAds and markKilled
 * only touch rows whose puuid differs from this process's UUID.
 */
package p.haeg.mediation;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd;
import com.mibefen.sdk.engine.features.abnormalads.AggAbNormalAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AbNormalAdStore {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile AbNormalAdStore instance;
    /**
     * Row cap for queryOtherProcessAds; a result of exactly this size is reported as a full page.
     */
    public final int maxRows = 1000;
    public final Map<String, AggAbNormalAd> aggAds;
    public final Map<String, String> guidByImpId;

    public final AbNormalAdMapper dbQuery;
    public final AggAbNormalAdMapper aggMapper;

    public AbNormalAdStore() {
        aggAds = new HashMap<>();
        guidByImpId = new HashMap<>();
        dbQuery = new AbNormalAdMapper();
        aggMapper = new AggAbNormalAdMapper();
    }

    public static AbNormalAdStore getInstance() {
        if (instance == null) {
            synchronized (AbNormalAdStore.class) {
                if (instance == null) {
                    instance = new AbNormalAdStore();
                }
            }
        }
        return instance;
    }


    public void storeAd(AbNormalAd ad) {

        // A display time of -1 or an empty creative or impression id leaves the ad unkeyed, so
        // nothing is stored or counted.
        if (ad.getDisplay_time() == -1 || TextUtils.isEmpty(ad.getCreative_id()) || TextUtils.isEmpty(ad.getImp_id())) {
            return;
        }

        // Must run first: it fills guidByImpId and aggAds, which the next lines read without null
        // checks, and it returns false once the aggregate's count is at the limit.
        if (!checkAggregate(ad)) {
            return;
        }

        String aggGuuid = guidByImpId.get(ad.getImp_id());
        // The row carries the aggregate's values from before this ad is counted; updateAgg
        // increments them afterwards.
        ad.setLast_seen(aggAds.get(aggGuuid).getLastSeen());
        ad.setNumber_of_seen(aggAds.get(aggGuuid).getNumberOfAds());

        // The upsert is keyed on the "dt" column with this ad's display time; only an INSERTED
        // result makes updateAgg count the ad.
        SqlQueryBuilder query = new SqlQueryBuilder("abnormal_table", new String[]{"dt"}, new String[]{String.valueOf(ad.getDisplay_time())}, dbQuery.toValues(ad));
        UpsertResult result = DbHelper.getStorageManager().upsert(query);
        updateAgg(ad, result);
    }

    // Loads or creates the aggregate row once per impression id and caches it.
    public final boolean checkAggregate(AbNormalAd ad) {
        // The database is queried only the first time an impression id is seen; later calls reuse
        // the cached GUID and just recheck the limit.
        String adImpId = ad.getImp_id();
        if (!guidByImpId.containsKey(adImpId)) {
            // Takes the lowest-_id row matching all five key columns; the same builder is reused
            // below for the upsert when none exists.
            SqlQueryBuilder query = new SqlQueryBuilder("abnormal_agg_table", new String[]{"cid", "uid", "adt", "adf", "adfc"}, new String[]{ad.getCreative_id(), ad.getUnit_id(), String.valueOf(ad.getAd_type()), String.valueOf(ad.getAd_format()), String.valueOf(ad.getAd_format_class())}, SqlQueryBuilder.Operator.EQUAL, SqlQueryBuilder.SortOrder.ASCENDING, "_id", 1);
            AggAbNormalAd agg = DbHelper.getStorageManager().queryFirst(query, aggMapper);
            if (agg == null) {
                agg = new AggAbNormalAd();
                agg.setGUuid(UUID.randomUUID().toString());
                agg.setCid(ad.getCreative_id());
                agg.setUid(ad.getUnit_id());
                agg.setAdt(ad.getAd_type());
                agg.setAdf(ad.getAd_format());
                agg.setAdfc(ad.getAd_format_class());
                // Starting at -1 means the first inserted ad brings the count to 0 in updateAgg;
                // previousSeen holds this display time so the next insert can move it into
                // lastSeen.
                agg.setNumberOfAds(-1);
                agg.setPreviousSeen(ad.getDisplay_time());
                query.setValues(aggMapper.toValues(agg));
                DbHelper.getStorageManager().upsert(query);
            }
            aggAds.put(agg.getGUuid(), agg);
            guidByImpId.put(adImpId, agg.getGUuid());
        }
        return isUnderLimit(guidByImpId.get(adImpId));
    }


    /**
     * Joins each ad to its aggregate on cid, adf, adfc and uid (adt is not joined), skips this
     * process's rows and returns at most maxRows, oldest display time first. The Boolean is true
     * when the page filled, e.g. exactly 1000 rows.
     */
    public Pair<Boolean, List<AbNormalAd>> queryOtherProcessAds() {
        StringBuilder query = new StringBuilder();
        query
                .append("SELECT")
                .append(" ").append("ad._id,")
                .append(" ad.puuid,")
                .append(" ad.iuuid,")
                .append(" ad.cid,")
                .append(" ad.uid,")

                .append(" ").append(" ad.adt,")
                .append(" ad.adf,")
                .append(" ad.adfc,")
                .append(" ad.ab,")
                .append(" ad.anv,")

                .append(" ").append(" ad.clicked,")
                .append(" ad.closed,")
                .append(" ad.killed,")
                .append(" ad.blocked,")
                .append(" ad.blocked_triggers,")

                .append(" ").append(" ad.clicks,")
                .append(" ad.duration,")
                .append(" ad.dt,")
                .append(" ad.et,")
                .append(" ad.rt,")

                .append(" ").append(" ad.bt,")
                .append("agg.ads,")//ads = number of seen
                .append(" agg.last_seen")
                .append(" ").append("FROM")
                .append(" ").append("abnormal_table").append(" ad")
                .append(" ").append("INNER JOIN")
                .append(" ").append("abnormal_agg_table").append(" agg ON")
                .append(" ").append("ad.cid = agg.cid") //match by creative id
                .append(" ").append("AND ad.adf = agg.adf") //match by each format
                .append(" ").append("AND ad.adfc = agg.adfc")
                .append(" ").append("AND ad.uid = agg.uid")
                .append(" ").append("WHERE ad.puuid !=?")
                .append(" ").append("ORDER BY ad.dt ASC")
                .append(" ").append("LIMIT ").append(maxRows);


        SqlQueryBuilder sqlQueryBuilder = new SqlQueryBuilder(query, new String[]{ProcessIdentity.INSTANCE.getProcessUuid().toString()});
        List<AbNormalAd> ads = DbHelper.getStorageManager().queryList(sqlQueryBuilder, dbQuery);
        return new Pair<>(ads.size() == maxRows, ads);
    }

    public void deleteAds(List<AbNormalAd> oldAds) {
        if (oldAds == null || oldAds.isEmpty()) {
            return;
        }

        // Bounds come from the first and last entries, which fits a list in ascending dt order
        // such as queryOtherProcessAds returns.
        long startTime = oldAds.get(0).getDisplay_time();
        long endTime = oldAds.get(oldAds.size() - 1).getDisplay_time();
        SqlQueryBuilder query = new SqlQueryBuilder("abnormal_table", new String[]{"dt", "dt"}, new String[]{Long.toString(startTime), Long.toString(endTime)});
        DbHelper.getStorageManager().delete(query);
    }

    /**
     * Zeroes "ads" for this GUID in the database and in the cache; the GUID must already be in
     * aggAds.
     */
    public final void resetAggCount(String guuid) {
        ContentValues values = new ContentValues();
        values.put("ads", 0);
        SqlQueryBuilder query = new SqlQueryBuilder("abnormal_agg_table", new String[]{"guuid"}, new String[]{guuid}, values);
        DbHelper.getStorageManager().update(query);
        aggAds.get(guuid).setNumberOfAds(0);
    }

    /**
     * Targets rows from other processes with et and rt still -1 and blocked 0, setting rt to ts
     * and killed to true; the query is ordered by dt descending and limited to 1 row.
     */
    public void markKilled(long ts) {
        StringBuilder where = new StringBuilder();
        where.append("et").append(" =? AND ")
                .append("blocked").append(" =? AND ")
                .append("rt").append(" =? AND ")
                .append("puuid").append(" !=?");

        ContentValues values = new ContentValues();
        values.put("rt", ts);
        values.put("killed", true);

        SqlQueryBuilder query = new SqlQueryBuilder("abnormal_table"
                , where
                , new String[]{"-1", "0", "-1", ProcessIdentity.INSTANCE.getProcessUuid().toString()}
                , values
                , SqlQueryBuilder.SortOrder.DESCENDING
                , "dt"
                , 1);
        DbHelper.getStorageManager().update(query);
    }

    /**
     * Example: max ads 5, count 5, last seen 10 minutes ago and a 5-minute cache window: the count
     * resets to 0 and the ad is allowed; last seen 2 minutes ago, it is refused.
     */
    public final boolean isUnderLimit(String guid) {
        AggAbNormalAd agg = aggAds.get(guid);
        if (agg == null) {
            return false;
        }
        if (agg.getNumberOfAds() < SdkConfigHolder.INSTANCE.getBlockListConfig().getMaxAds()) {
            return true;
        } else if (System.currentTimeMillis() - agg.getLastSeen() > AdapterManager.getInstance().getConfigCacheMillis()) {
            resetAggCount(guid);
            return true;
        }
        return false;
    }


    /**
     * Builds a fresh aggregate and replaces the cached one. Example: ads at display times 100 then
     * 200 under a new aggregate: the first insert gives count 0 and previousSeen 100; the second
     * gives count 1, lastSeen 100, previousSeen 200.
     */
    public final void updateAgg(AbNormalAd abNormalAd, UpsertResult result) {
        if (result != UpsertResult.INSERTED) {
            return;
        }
        String guuid = guidByImpId.get(abNormalAd.getImp_id());
        int previousCount = aggAds.get(guuid).getNumberOfAds();
        AggAbNormalAd agg = new AggAbNormalAd();
        agg.setGUuid(guuid);
        agg.setCid(abNormalAd.getCreative_id());
        agg.setUid(abNormalAd.getUnit_id());
        agg.setAdt(abNormalAd.getAd_type());
        agg.setAdf(abNormalAd.getAd_format());
        agg.setAdfc(abNormalAd.getAd_format_class());
        agg.setNumberOfAds(previousCount + 1);

        if (agg.getNumberOfAds() > 0) {
            agg.setLastSeen(aggAds.get(guuid).getPreviousSeen());
        }
        agg.setPreviousSeen(abNormalAd.getDisplay_time());
        // Matched on the five key columns rather than guuid, so every aggregate row with those
        // values receives the update.
        SqlQueryBuilder query = new SqlQueryBuilder("abnormal_agg_table", new String[]{"cid", "uid", "adt", "adf", "adfc"}, new String[]{abNormalAd.getCreative_id(), abNormalAd.getUnit_id(), String.valueOf(abNormalAd.getAd_type()), String.valueOf(abNormalAd.getAd_format()), String.valueOf(abNormalAd.getAd_format_class())}, aggMapper.toValues(agg));
        DbHelper.getStorageManager().update(query);
        aggAds.put(guuid, agg);
    }
}
