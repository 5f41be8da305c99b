/*
 * Converts rows of the aggregate abnormal-ad table to AggAbNormalAd objects and back. mapCursor
 * and toValues use the same nine column names, so a value written by toValues reads back into the
 * same field through mapCursor.
 */
package p.haeg.mediation;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibefen.sdk.engine.features.abnormalads.AggAbNormalAd;

/**
 * An abnormal_agg_table row and an {@link AggAbNormalAd}, both ways.
 */
public class AggAbNormalAdMapper extends CursorMapper<AggAbNormalAd> {

    @Override
    public AggAbNormalAd mapCursor(Cursor c) {
        AggAbNormalAd agg = new AggAbNormalAd();
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the query must select all nine columns; one missing column fails the whole row instead
        // of leaving a default.
        agg.setGUuid(c.getString(c.getColumnIndexOrThrow("guuid")));
        agg.setCid(c.getString(c.getColumnIndexOrThrow("cid")));
        agg.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
        agg.setAdt(c.getInt(c.getColumnIndexOrThrow("adt")));
        agg.setAdf(c.getInt(c.getColumnIndexOrThrow("adf")));
        agg.setAdfc(c.getInt(c.getColumnIndexOrThrow("adfc")));
        agg.setNumberOfAds(c.getInt(c.getColumnIndexOrThrow("ads")));
        // previous_seen and last_seen are read as longs and the four counters as ints; these types
        // must stay in step with what toValues writes.
        agg.setPreviousSeen(c.getLong(c.getColumnIndexOrThrow("previous_seen")));
        agg.setLastSeen(c.getLong(c.getColumnIndexOrThrow("last_seen")));
        return agg;
    }

    public ContentValues toValues(AggAbNormalAd agg) {
        // Holds one entry per column that mapCursor reads, ready for an insert or update.
        ContentValues values = new ContentValues();
        values.put("guuid", agg.getGUuid());
        values.put("cid", agg.getCid());
        values.put("uid", agg.getUid());
        values.put("adt", agg.getAdt());
        values.put("adf", agg.getAdf());
        values.put("adfc", agg.getAdfc());
        values.put("ads", agg.getNumberOfAds());
        values.put("previous_seen", agg.getPreviousSeen());
        values.put("last_seen", agg.getLastSeen());
        return values;
    }
}
