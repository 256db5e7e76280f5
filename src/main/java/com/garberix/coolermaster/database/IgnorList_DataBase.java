/*
 * Keeps ignored package names in one SQLite table whose key is the package name. Each method opens
 * the database, runs one insert, delete or query, and closes the helper again. Reads wrap each
 * name in a RunningItem with only its package set.
 */
package com.garberix.coolermaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garberix.coolermaster.dtos.RunningItem;

import java.util.ArrayList;

/**
 * The ignore list: package names left out of the scan.
 */
public class IgnorList_DataBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ignorlist.db";
    private static final String TABLE = "ignorlist";
    private static final String PAK = "pak";

    public IgnorList_DataBase(Context context) {
        // Schema version 1, so onUpgrade is never called and does nothing.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + PAK + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addPak(String pak) {
        ContentValues values = new ContentValues();
        values.put(PAK, pak);
        // CONFLICT_IGNORE turns a second add of the same package into a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        close();
    }

    public void deletePak(String pak) {
        // Deleting a package that is not stored removes no row.
        getWritableDatabase().delete(TABLE, PAK + " = ?", new String[]{pak});
        close();
    }

    public ArrayList<RunningItem> getPakgList() {
        ArrayList<RunningItem> list = new ArrayList<RunningItem>();
        // The query gives no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{PAK}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            RunningItem item = new RunningItem();
            item.setPak(cursor.getString(0));
            list.add(item);
        }
        cursor.close();
        close();
        return list;
    }
}
