/*
 * Stand-in for the market app's (com.mitanor.market) quick-auth provider,
 * content://com.mitanor.market.provider/tb_user: one row whose "user_info" column is the JSON
 * {is_realname, real_age, real_birthday} of the user signed in to the market app. By default no
 * one is verified; a test or example sets the verified user's birthday.
 */
package com.mitanor.market;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class MarketProvider extends ContentProvider {
    /** Setting: the verified user's birthday in epoch seconds, 0 when no one is verified. */
    public static volatile long birthday;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!"tb_user".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"user_info"});
        JSONObject info = new JSONObject();
        try {
            info.put("is_realname", birthday != 0);
            if (birthday != 0) {
                Calendar born = Calendar.getInstance();
                born.setTimeInMillis(birthday * 1000);
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                born.add(Calendar.YEAR, age);
                if (born.after(now)) {
                    age--;
                }
                info.put("real_age", age).put("real_birthday", birthday);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cursor.addRow(new Object[]{info.toString()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
