/*
 * Maps SampleAd to and from a database row: mapCursor reads the six fields from columns 1 to 6 of
 * the current row, skipping column 0, and toValues writes them under "cid", "adnid", "adf",
 * "adfp", "adfc" and "sample_time".
 */
package p.haeg.mediation;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibefen.sdk.engine.features.samplead.SampleAd;

public class SampleAdMapper extends CursorMapper<SampleAd> {


    @Override
    public SampleAd mapCursor(Cursor cursor) {
        // A null or empty cursor yields null; otherwise the cursor must already sit on a row.
        if (cursor == null || cursor.getCount() < 1) {
            return null;
        }

        SampleAd sampleAd = new SampleAd();
        sampleAd.setCreativeId(cursor.getString(1));
        sampleAd.setAdNetwork(cursor.getInt(2));
        sampleAd.setAdFormat(cursor.getInt(3));
        sampleAd.setPresentationAdFormat(cursor.getInt(4));
        sampleAd.setAdFormatClass(cursor.getInt(5));
        sampleAd.setSampleTimestamp(cursor.getLong(6));

        return sampleAd;
    }

    public ContentValues toValues(SampleAd sampleAd) {
        ContentValues cv = new ContentValues();
        // A null sampleAd gives empty ContentValues, never null.
        if (sampleAd == null) {
            return cv;
        }
        cv.put("cid", sampleAd.getCreativeId());
        cv.put("adnid", sampleAd.getAdNetwork());
        cv.put("adf", sampleAd.getAdFormat());
        cv.put("adfp", sampleAd.getPresentationAdFormat());
        cv.put("adfc", sampleAd.getAdFormatClass());
        cv.put("sample_time", sampleAd.getSampleTimestamp());

        return cv;
    }

}
