/*
 * Keeps one process-wide SQLite helper over three tables created at version 1. Callers describe
 * each operation as a SqlQueryBuilder: a table with values, selection and args, plus an optional
 * projection, order and limit. A builder with no table is run as raw SQL for reads. Reads map each
 * cursor row and drop rows the mapper returns as null.
 */
package p.haeg.mediation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SQLite store: the abnormal-ads rows and their per-creative aggregates, and the sent
 * samples. Queries come as {@link SqlQueryBuilder}s, rows go out through {@link CursorMapper}s.
 */
public class StorageManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "mibefen_ads.db";
    /**
     * Tables are created only in onCreate and onUpgrade is empty, so a schema change under a
     * higher version leaves existing databases' tables as they were.
     */
    private static final int DB_VERSION = 1;
    private static StorageManager instance;

    public static synchronized StorageManager getInstance(Context context) {
        // Built on the application context, so the singleton never holds the caller's activity;
        // synchronized so two threads cannot both create it.
        if (instance == null) instance = new StorageManager(context.getApplicationContext());
        return instance;
    }

    private StorageManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE abnormal_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, puuid TEXT, iuuid TEXT, cid TEXT,"
                + " uid TEXT, adt INTEGER, adf INTEGER, adfc INTEGER, ab INTEGER, anv TEXT, clicked INTEGER, closed INTEGER,"
                + " killed INTEGER, blocked INTEGER, blocked_triggers TEXT, clicks INTEGER, duration INTEGER, dt INTEGER,"
                + " et INTEGER, rt INTEGER, bt INTEGER)");
        db.execSQL("CREATE TABLE abnormal_agg_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, guuid TEXT, cid TEXT, uid TEXT,"
                + " adt INTEGER, adf INTEGER, adfc INTEGER, ads INTEGER, previous_seen INTEGER, last_seen INTEGER)");
        db.execSQL("CREATE TABLE sample_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, adnid INTEGER, adf INTEGER,"
                + " adfp INTEGER, adfc INTEGER, sample_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Updates the rows the query selects, or inserts its values when it selects none. */
    public UpsertResult upsert(SqlQueryBuilder query) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // With no selection the update is skipped and a row is inserted; a selection matching
            // no rows also falls through to insert.
            if (query.getSelection() != null && db.update(query.getTable(), query.getValues(), query.getSelection(), query.getArgs()) > 0) {
                return UpsertResult.UPDATED;
            }
            // insert returns -1 on failure, which maps to ERROR.
            return db.insert(query.getTable(), null, query.getValues()) >= 0 ? UpsertResult.INSERTED : UpsertResult.ERROR;
        } catch (RuntimeException e) {
            MibeFenLogger.ignoreError(e);
            return UpsertResult.ERROR;
        }
    }

    public <E> E queryFirst(SqlQueryBuilder query, CursorMapper<E> mapper) {
        List<E> rows = queryList(query, mapper);
        // Maps every matching row and keeps the first, so without a limit on the query all rows
        // are still read.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The mapped rows of a table query, or of a raw query (a query with no table: its selection is the SQL). */
    public <E> List<E> queryList(SqlQueryBuilder query, CursorMapper<E> mapper) {
        List<E> rows = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // try-with-resources closes the cursor even if the mapper throws; a raw query ignores
        // projection, order and limit, and order is passed only when orderColumn is set.
        try (Cursor cursor = query.getTable() == null
                ? db.rawQuery(query.getSelection(), query.getArgs())
                : db.query(query.getTable(), query.getProjection(), query.getSelection(), query.getArgs(), null, null,
                query.orderColumn != null ? query.getOrderBy() : null, query.getLimit())) {
            while (cursor.moveToNext()) {
                E row = mapper.mapCursor(cursor);
                if (row != null) rows.add(row);
            }
        }
        return rows;
    }

    /** Updates the selected rows; with an order and a limit, only the first rows in that order. */
    public int update(SqlQueryBuilder query) {
        String selection = query.getSelection();
        if (query.getLimit() != null && query.orderColumn != null) {
            // The limit is applied through a rowid subquery: selection "cid = ?" with order X and
            // limit 5 becomes rowid IN (SELECT rowid FROM table WHERE cid = ? ORDER BY X LIMIT 5),
            // and the same args bind the inner placeholders.
            selection = "rowid IN (SELECT rowid FROM " + query.getTable() + (selection != null ? " WHERE " + selection : "")
                    + " ORDER BY " + query.getOrderBy() + " LIMIT " + query.getLimit() + ")";
        }
        return getWritableDatabase().update(query.getTable(), query.getValues(), selection, query.getArgs());
    }

    public int delete(SqlQueryBuilder query) {
        // A null selection deletes every row of the table.
        return getWritableDatabase().delete(query.getTable(), query.getSelection(), query.getArgs());
    }
}
