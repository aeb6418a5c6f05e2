/*
 * Wraps every read and write of the page table behind one instance per process. Each row is one
 * page, and the pages of one document share an item_id. The item queries read rows by item_id and
 * delete any row whose pic path is empty or names a missing file before it reaches the result.
 * They then build either one summary per document or per-page objects, URIs, files or paths.
 * Writes use ContentValues inserts and updates, or SQL strings passed to execSQL, which closes the
 * database after each statement.
 */
package com.dradaza.ocrscanner.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 数据库代理
 */
public class DBManager {

    private static final String TAG = "DatabaseManager";
    private DBHelper dbHelper;//数据库包装
    /**
     * Holds the Context passed to the first getInstance call; it is used only to build
     * FileProvider URIs in queryPicUriByItemId.
     */
    private Context mContext;

    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile DBManager mInstance;//单例模式

    /**
     * Asking for the writable database here makes SQLiteOpenHelper create or upgrade the table
     * when the instance is built, before any query runs.
     */
    private DBManager(Context c) {
        dbHelper = new DBHelper(c.getApplicationContext());//数据对象
        dbHelper.getWritableDatabase();//获取数据库对象
        mContext = c;
    }

    /**
     * Only the first caller's Context is kept; later calls return the same instance whatever
     * Context they pass.
     */
    public static DBManager getInstance(Context c) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (mInstance == null) {
                    mInstance = new DBManager(c);
                }
            }
        }
        return mInstance;
    }

    //执行sql语句
    public void execSQL(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();//获取writable数据库
        db.execSQL(sql);//执行sql语句
        db.close();//关闭连接
    }

    /**
     * Deletes every row, so all documents go at once; the image files on disk are left as they
     * are.
     */
    public void deleteDatas() {
        execSQL("delete from " + DBHelper.TABLE_NAME);
    }

    /**
     * 插入一条item,以DocListData类型的对象为参数
     *
     * @param itemData DocListData
     */
    public int insertData(DocListData itemData) {
        // Writes title, date, pic, item_id, pic_crop, is_recognize, ocr_text and type only. num is
        // left null and id comes from autoincrement.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int insertId = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBHelper.FIELD_TITLE, itemData.getTitle());
            contentValues.put(DBHelper.FIELD_DATE, itemData.getDate());
            contentValues.put(DBHelper.FIELD_PIC, itemData.getPic());
            contentValues.put(DBHelper.FIELD_ITEM_ID, itemData.getItemId());
            contentValues.put(DBHelper.FIELD_PIC_CROP, itemData.getPicCrop());
            contentValues.put(DBHelper.FIELD_IS_RECOGNIZE, itemData.getIsRecognize());
            contentValues.put(DBHelper.FIELD_OCR_TEXT, itemData.getOcrText());
            contentValues.put(DBHelper.FIELD_TYPE, itemData.getType());
            // insert returns the new row id, or -1 when SQLite rejects the row, and the long is
            // narrowed to int. If an exception is thrown before the insert, 0 is returned.
            insertId = (int) db.insert(DBHelper.TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return insertId;
    }

    /**
     * 根据id修改标题、识别文字、识别状态和图片
     */
    public void updataData(DocListData itemData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db = dbHelper.getWritableDatabase();
            // Changes only title, ocr_text, is_recognize and pic, matched on the row's own id
            // rather than its item_id; all other columns keep their values.
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBHelper.FIELD_TITLE, itemData.getTitle());
            contentValues.put(DBHelper.FIELD_OCR_TEXT, itemData.getOcrText());
            contentValues.put(DBHelper.FIELD_IS_RECOGNIZE, itemData.getIsRecognize());
            contentValues.put(DBHelper.FIELD_PIC, itemData.getPic());
            //根据id改
            db.update(DBHelper.TABLE_NAME, contentValues, "id = ?", new String[]{itemData.getId() + ""});
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller gets no sign of whether the row
            // changed.
            Log.e(TAG, "update error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据id删除一条数据
     *
     * @param id
     */
    public void deleteData(int id) {
        // Removes a single page by its primary key; the other pages with the same item_id stay.
        execSQL("delete from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ID + " = " + Integer.toString(id));
    }

    /**
     * 根据Item以事务方式向数据库插入数据
     *
     * @param dataList
     * @return true once the whole batch is committed
     */
    public boolean insertDataByTransaction(List<DocListData> dataList) {
        if (dataList == null) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return false;
        }
        int i;
        boolean committed = false;
        // All inserts commit together. Any exception skips setTransactionSuccessful, so
        // endTransaction rolls back the whole batch and false is returned. endTransaction must
        // run before close.
        db.beginTransaction();
        try {
            // Null entries are skipped and do not fail the batch.
            for (i = 0; i < dataList.size(); i++) {
                DocListData data = dataList.get(i);
                if (data != null) {
                    // Unlike insertData, this path also writes num from getNumPage.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DBHelper.FIELD_TITLE, dataList.get(i).getTitle());
                    contentValues.put(DBHelper.FIELD_DATE, dataList.get(i).getDate());
                    contentValues.put(DBHelper.FIELD_NUM, dataList.get(i).getNumPage());
                    contentValues.put(DBHelper.FIELD_PIC, dataList.get(i).getPic());
                    contentValues.put(DBHelper.FIELD_ITEM_ID, dataList.get(i).getItemId());
                    contentValues.put(DBHelper.FIELD_PIC_CROP, dataList.get(i).getPicCrop());
                    contentValues.put(DBHelper.FIELD_IS_RECOGNIZE, dataList.get(i).getIsRecognize());
                    contentValues.put(DBHelper.FIELD_OCR_TEXT, dataList.get(i).getOcrText());
                    contentValues.put(DBHelper.FIELD_TYPE, dataList.get(i).getType());
                    // insert reports a rejected row by returning -1 rather than throwing, so that
                    // row is left out while the rest of the batch still commits.
                    db.insert(DBHelper.TABLE_NAME, null, contentValues);
                }
            }
            db.setTransactionSuccessful();
            committed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return committed;
    }

    /**
     * 读取存在数据库中的doc文档对象
     */
    public Vector<HomeDocListData> queryDocItemData() {
        // One entry per document: rows come ordered by item_id, so a document's pages are read
        // together and grouped on their shared item_id.
        Vector<HomeDocListData> docItemDataVector = new Vector<HomeDocListData>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //获取表格行数据，放到结果集里
        Cursor cursor = db.rawQuery(getOrdItemSQL(), null);
        if (cursor == null) {
            return docItemDataVector;
        }
        // savedId starts at -1, so the first kept row opens an entry unless its item_id is itself
        // -1.
        int id = -1, savedId = -1;
        while (cursor.moveToNext()) {
            //获取id
            id = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ITEM_ID));
            //先检查文件路径是否存在，否则就删除数据
            String path = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC));
            // A row with an empty path or a missing file is deleted from the table through
            // deleteData while the read is in progress, and it is left out of the result.
            if (path.isEmpty()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            } else if (!new File(path).exists()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            }
            // Only the first kept row of each item_id fills the entry, so its pic, pic_crop,
            // title, date and id stand for the whole document. Example: rows returned as (item 3,
            // pageA), (item 3, pageB), (item 5, pageC) give two entries: item 3 with pageA and
            // item 5 with pageC.
            if (savedId != id) {
                HomeDocListData itemData = new HomeDocListData();
                itemData.setItemId(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ITEM_ID)));
                itemData.setDate(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_DATE)));
                // The page count comes from a separate count(*) query on item_id, not from the
                // rows this loop has seen.
                itemData.setNumPage(getCountByItemId(id));
                itemData.setPic(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC)));
                itemData.setPicCrop(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC_CROP)));
                itemData.setTitle(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_TITLE)));
                itemData.setId(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                docItemDataVector.add(itemData);
                savedId = id;
            }
        }
        cursor.close();
        return docItemDataVector;
    }

    /**
     * 获取一个item中有多少页
     *
     * @param itemId
     * @return numpage
     */
    private int getCountByItemId(int itemId) {
        // count(*) always yields one row, which is 0 for an item_id with no pages; the moveToFirst
        // check leaves count at 0 if no row comes back.
        String strSql = "select count(*) from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ITEM_ID + " = " + Integer.toString(itemId);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(strSql, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        cursor.close();
        return count;
    }

    /**
     * 生成选取所有docitem的sql语句
     *
     * @return sql语句
     */
    private String getOrdItemSQL() {
        // Sorting by item_id puts each document's rows next to each other, which lets
        // queryDocItemData group them by comparing each row with the one before it.
        return "select * from " + DBHelper.TABLE_NAME + " order by " + DBHelper.FIELD_ITEM_ID;
    }

    //获取最新的id
    public int getLastInsertId() {
        // Reads the largest id now in the table. Because autoincrement never reuses ids, this
        // equals the latest insert only if that row has not since been deleted.
        String strSql = "SELECT max(id) FROM " + DBHelper.TABLE_NAME + " limit 1";
        // 此处的db为SQLiteDatabase数据库实例化对象
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        int tempId = cursor.getInt(0);
        cursor.close();
        return tempId;
    }

    //获取最新的item id
    public int getMaxItemId() {
        // Reads the largest item_id present. Example: with items 2 and 5 stored, deleting item 5
        // makes this return 2.
        String strSql = "SELECT max(item_id) FROM " + DBHelper.TABLE_NAME + " limit 1";
        // 此处的db为SQLiteDatabase数据库实例化对象
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(strSql, null);
        cursor.moveToFirst();
        int tempId = cursor.getInt(0);
        cursor.close();
        return tempId;
    }

    /**
     * 按item删除
     */
    public void deleteDataByItemId(int itemId) {
        // Removes all pages of one document in a single statement.
        execSQL("delete from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ITEM_ID + " = " + Integer.toString(itemId));
    }

    /**
     * 按item修改字段值
     */
    public void updataByItemId(String field, String setValue, int itemId) {
        // field is placed into the statement as given, so it has to be a column name such as
        // DBHelper.FIELD_TITLE. setValue is quoted after checkString doubles its single quotes;
        // for example, it's becomes 'it''s'. Every row with that item_id is changed.
        String sql = "update " + DBHelper.TABLE_NAME + " set " + field + " = '" + checkString(setValue) + "' where " + DBHelper.FIELD_ITEM_ID + " = " + Integer.toString(itemId);
        Log.d("DBManager", "sql update:" + sql);
        execSQL(sql);//执行sql语句
    }

    public void updataByItemId(String field, int setValue, int itemId) {
        // This int overload writes the number unquoted, for integer columns such as is_recognize
        // or type.
        String sql = "update " + DBHelper.TABLE_NAME + " set " + field + " = " + setValue + " where " + DBHelper.FIELD_ITEM_ID + " = " + Integer.toString(itemId);
        Log.d("DBManager", "sql update:" + sql);
        execSQL(sql);//执行sql语句
    }

    //过濾'
    public String checkString(String s) {
        String strResult = s;

        // Doubling a single quote is how SQL writes one inside a quoted literal. A null s throws a
        // NullPointerException at indexOf.
        if (s.indexOf("'") != -1) {
            strResult = s.replace("'", "''");
        }
        return strResult;
    }

    public void updataById(String field, String setValue, int id) {
        // Works like the item_id form but changes only the row whose primary key is id.
        String sql = "update " + DBHelper.TABLE_NAME + " set " + field + " = '" + checkString(setValue) + "' where " + DBHelper.FIELD_ID + " = " + Integer.toString(id);
        Log.d("DBManager", "sql update:" + sql);
        execSQL(sql);//执行sql语句
    }

    public void updataById(String field, int setValue, int id) {
        String sql = "update " + DBHelper.TABLE_NAME + " set " + field + " = " + setValue + " where " + DBHelper.FIELD_ID + " = " + Integer.toString(id);
        Log.d("DBManager", "sql update:" + sql);
        execSQL(sql);//执行sql语句
    }

    /**
     * 根据id得到该item的图片路径集合
     */
    public ArrayList<Uri> queryPicUriByItemId(int id) {
        // Returns one Uri per page of the item whose file exists, in the order the query gives the
        // rows.
        ArrayList<Uri> picUriList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();//获取数据库对象

        String strSql = "select * from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ITEM_ID +
                " = " + Integer.toString(id);
        //获取表格行数据，放到结果集里
        Cursor cursor = db.rawQuery(strSql, null);
        if (cursor == null) {
            return picUriList;
        }

        Uri uri;
        File f;
        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ITEM_ID));
            //先检查文件路径是否存在，否则就删除数据
            String path = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC));
            if (path.isEmpty()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            } else if (!new File(path).exists()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            }
            f = new File(path);
            uri = Uri.fromFile(f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：>= Android 7.0
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", f);
            }
            picUriList.add(uri);
        }

        cursor.close();
        return picUriList;
    }


    /**
     * 根据id得到该item的图片文件路径File集合
     */
    public ArrayList<File> queryPicPathByItemId(int id) {
        // Collects a File for each existing page image of one item, with the same deletion of rows
        // with empty or missing paths as the other item queries.
        ArrayList<File> picPathList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();//获取数据库对象

        String strSql = "select * from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ITEM_ID +
                " = " + Integer.toString(id);
        //获取表格行数据，放到结果集里
        Cursor cursor = db.rawQuery(strSql, null);
        if (cursor == null) {
            return picPathList;
        }

        File f;
        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ITEM_ID));
            //先检查文件路径是否存在，否则就删除数据
            String path = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC));
            if (path.isEmpty()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            } else {
                f = new File(path);
                if (!f.exists()) {
                    deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                    continue;
                } else {
                    picPathList.add(f);
                }
            }
        }

        cursor.close();
        return picPathList;
    }


    /**
     * Same as queryPicPathByItemId, but it returns the raw path strings.
     */
    public ArrayList<String> queryPicByItemId(int id) {
        ArrayList<String> picPathList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();//获取数据库对象

        String strSql = "select * from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ITEM_ID +
                " = " + Integer.toString(id);
        //获取表格行数据，放到结果集里
        Cursor cursor = db.rawQuery(strSql, null);
        if (cursor == null) {
            return picPathList;
        }

        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ITEM_ID));
            //先检查文件路径是否存在，否则就删除数据
            String path = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC));
            if (path.isEmpty()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            } else if (!new File(path).exists()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            }
            picPathList.add(path);
        }

        cursor.close();
        return picPathList;
    }

    /**
     * 按item读取内容
     */
    public List<DocListData> queryDocItemDataByItemId(int itemId) {
        // Builds a full DocListData for each kept page row of the item, including ocr_text,
        // is_recognize, type and id, whereas queryDocItemData keeps one summary per document.
        List<DocListData> docItemDataList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();//获取数据库对象

        String strSql = "select * from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ITEM_ID
                + " = " + Integer.toString(itemId);
        Cursor cursor = db.rawQuery(strSql, null);
        if (cursor == null) {
            return docItemDataList;
        }
        while (cursor.moveToNext()) {
            //先检查文件路径是否存在，否则就删除数据
            String path = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC));
            if (path.isEmpty()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            } else if (!new File(path).exists()) {
                deleteData(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
                continue;
            }
            DocListData docItemData = new DocListData();
            docItemData.setItemId(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ITEM_ID)));
            docItemData.setDate(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_DATE)));
            // Every page gets the item's total from count(*), and the count is queried again for
            // each row.
            docItemData.setNumPage(getCountByItemId(itemId));
            docItemData.setPic(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC)));
            docItemData.setPicCrop(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC_CROP)));
            docItemData.setTitle(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_TITLE)));
            docItemData.setIsRecognize(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_IS_RECOGNIZE)));
            docItemData.setOcrText(cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_OCR_TEXT)));
            docItemData.setId(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID)));
            docItemData.setType(cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_TYPE)));

            docItemDataList.add(docItemData);
        }
        cursor.close();
        return docItemDataList;
    }

}
