/*
 * Maps between cursor rows and AbNormalAd objects. The two helpers look each column up by name and
 * fall back to a default when it is absent, so a projection that lacks some columns still maps.
 * mapCursor and toValues use the same column names, with matching encodings for the flags and the
 * trigger list.
 */
package p.haeg.mediation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An abnormal_table row and an {@link AbNormalAd}, both ways (columns found by name, so joined
 * queries map too).
 */
public class AbNormalAdMapper extends CursorMapper<AbNormalAd> {

    /**
     * Returns null both when the column is absent and when it holds SQL NULL.
     */
    private static String text(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    /**
     * Uses the fallback when the column is absent or NULL. For example, a missing "dt" column
     * gives display_time = -1.
     */
    private static long number(Cursor c, String column, long fallback) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? fallback : c.getLong(i);
    }

    @Override
    public AbNormalAd mapCursor(Cursor c) {
        AbNormalAd ad = new AbNormalAd();
        ad._id = number(c, "_id", 0);
        ad.pimp_id = text(c, "puuid");
        ad.imp_id = text(c, "iuuid");
        ad.creative_id = text(c, "cid");
        ad.unit_id = text(c, "uid");
        // These integer columns are read as long and narrowed to int.
        ad.ad_type = (int) number(c, "adt", 0);
        ad.ad_format = (int) number(c, "adf", 0);
        ad.ad_format_class = (int) number(c, "adfc", 0);
        ad.ad_network = (int) number(c, "ab", 0);
        ad.ad_network_ver = text(c, "anv");
        // The flags are stored as integers, and any non-zero value reads as true.
        ad.clicked = number(c, "clicked", 0) != 0;
        ad.closed = number(c, "closed", 0) != 0;
        ad.killed = number(c, "killed", 0) != 0;
        ad.blocked = number(c, "blocked", 0) != 0;
        String triggers = text(c, "blocked_triggers");
        // A null or empty column gives an empty list; "a,b" gives [a, b]. The list is copied into
        // an ArrayList because Arrays.asList returns a fixed-size list.
        ad.blocked_triggers = TextUtils.isEmpty(triggers) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(triggers.split(",")));
        ad.clicks = (int) number(c, "clicks", 0);
        ad.duration = number(c, "duration", 0);
        // The time columns fall back to -1 rather than 0, unlike the counters above.
        ad.display_time = number(c, "dt", -1);
        ad.end_time = number(c, "et", -1);
        ad.reported_time = number(c, "rt", -1);
        ad.block_time = number(c, "bt", -1);
        ad.number_of_seen = (int) number(c, "ads", 0);
        ad.last_seen = number(c, "last_seen", 0);
        return ad;
    }

    /**
     * Writes the columns mapCursor reads, except _id, ads and last_seen.
     */
    public ContentValues toValues(AbNormalAd ad) {
        ContentValues values = new ContentValues();
        values.put("puuid", ad.pimp_id);
        values.put("iuuid", ad.imp_id);
        values.put("cid", ad.creative_id);
        values.put("uid", ad.unit_id);
        values.put("adt", ad.ad_type);
        values.put("adf", ad.ad_format);
        values.put("adfc", ad.ad_format_class);
        values.put("ab", ad.ad_network);
        values.put("anv", ad.ad_network_ver);
        // SQLite stores a Boolean in ContentValues as 1 or 0, which the != 0 test in mapCursor
        // reads back.
        values.put("clicked", ad.clicked);
        values.put("closed", ad.closed);
        values.put("killed", ad.killed);
        values.put("blocked", ad.blocked);
        // Joining with commas is the inverse of the split in mapCursor.
        values.put("blocked_triggers", TextUtils.join(",", ad.blocked_triggers));
        values.put("clicks", ad.clicks);
        values.put("duration", ad.duration);
        values.put("dt", ad.display_time);
        values.put("et", ad.end_time);
        values.put("rt", ad.reported_time);
        values.put("bt", ad.block_time);
        return values;
    }
}
