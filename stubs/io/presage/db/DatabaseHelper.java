// Stand-in for Presage's database (closed SDK): an SQLite table api_key with one row that holds the app's
// package, its API key and when it was stored.
package io.presage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public enum Table {
        API_KEY("api_key");

        final String tableName;

        Table(String tableName) {
            this.tableName = tableName;
        }
    }

    public DatabaseHelper(Context context) {
        super(context, "presage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_key (package TEXT, apikey TEXT, update_time INTEGER)");
        db.execSQL("INSERT INTO api_key (package, apikey, update_time) VALUES (NULL, NULL, 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int update(Table table, ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(table.tableName, values, where, whereArgs);
    }

    public static String getApiKey(Context context) {
        try (Cursor c = new DatabaseHelper(context).getReadableDatabase().query(Table.API_KEY.tableName,
                new String[]{"apikey"}, null, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
