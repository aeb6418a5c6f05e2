/*
 * Defines the schema of the single table that holds the scanned pages and lets Android's
 * SQLiteOpenHelper create it when the database is first opened or when it is upgraded from version
 * 1.
 */
package com.dradaza.ocrscanner.datamanager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "ocr_db";

    /**
     * When this is higher than the version stored on the device, SQLiteOpenHelper calls onUpgrade
     * on the next open, and that method only acts for databases at version 1 or lower.
     */
    private static final int DB_VERSION = 2;
    //文档表
    public static String TABLE_NAME = "xiaohou_doc";
    /**
     * The column names are non-final statics, so the create statement and every SQL string built
     * in DBManager read their values when they run.
     */
    public static String FIELD_ID = "id";
    public static String FIELD_TITLE = "title";
    public static String FIELD_PIC = "pic";
    public static String FIELD_PIC_CROP = "pic_crop";
    public static String FIELD_DATE = "date";
    public static String FIELD_NUM = "num";
    public static String FIELD_ITEM_ID = "item_id";
    public static String FIELD_IS_RECOGNIZE = "is_recognize";
    public static String FIELD_OCR_TEXT = "ocr_text";
    public static String FIELD_TYPE = "type";
    private static final String TAG = "DatabaseHelper";

    public String getCreateSQL() {
        Log.d("llq", "创建db");
        // Columns in order: an autoincrement integer id key; title, pic, pic_crop and date as
        // text; num, item_id and is_recognize as integers; ocr_text as text; type as an integer.
        // "if not exists" lets onUpgrade run this again without touching an existing table.
        return String.format("create table if not exists %s (%s integer primary key autoincrement, %s text, %s text, " +
                        "%s text, %s text, " +
                        "%s integer, %s integer, %s integer, " +
                        "%s text, %s integer);",
                TABLE_NAME, FIELD_ID, FIELD_TITLE, FIELD_PIC, FIELD_PIC_CROP, FIELD_DATE, FIELD_NUM,
                FIELD_ITEM_ID, FIELD_IS_RECOGNIZE, FIELD_OCR_TEXT, FIELD_TYPE);
    }

    public DBHelper(Context c) {
        super(c, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createSQL = getCreateSQL();
        try {
            db.execSQL(createSQL);
            Log.d(TAG, "create table doc");
        } catch (SQLException e) {
            // A failing statement is only logged, so opening still completes without the table.
            Log.e(TAG, "onCreate " + TABLE_NAME + "error" + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database at version 1 or lower only gets the create statement, which leaves an
        // existing table and its rows as they are. Any other old version changes nothing.
        if (oldVersion <= 1) {
            onCreate(db);
        }
    }
}
