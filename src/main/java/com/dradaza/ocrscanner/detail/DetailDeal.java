package com.dradaza.ocrscanner.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.datamanager.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers over DBHelper.TABLE_NAME. Each call opens its own DBHelper.
 */
public class DetailDeal {

    /**
     * 文件夹中可以识别的图像类型
     */
    private static String[] imageFormatSet = new String[]{"jpg", "jpeg", "png", "gif", "bmp"};

    /**
     * 通过 list 的 id 获得页面信息
     *
     * @param context 主页面context
     * @param item_id list_id
     * @return 详情页相应信息
     */
    public static List<ImageInfo> getImageInfoById(Context context, int item_id) {
        // Rows are matched on FIELD_ITEM_ID. Any exception is printed and the rows gathered so far are
        // returned, so an empty list can mean no match or an error.
        List<ImageInfo> imageInfoList = new ArrayList<>();
        DBHelper dbHelper = new DBHelper(context);
        // 只读的方式打开 SQLite 数据库
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // 通过 select 语句来获取数据
            Cursor cursor = db.rawQuery("select * from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ITEM_ID + "=?", new String[]{String.valueOf(item_id)});
            while (cursor.moveToNext()) {
                // 从存储的对列中取出相应对象
                int id = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_ID));
                String title = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_TITLE));
                String date = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_DATE));
                String path_origin = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC));
                String path_corped = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC_CROP));
                // A non-null, non-empty cropped path wins. Otherwise the original picture path is
                // used.
                String path = (path_corped != null && !path_corped.equals("")) ? path_corped : path_origin;
                // Only the stored value 1 counts as recognized.
                boolean recognize = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_IS_RECOGNIZE)) == 1;
                String text = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_OCR_TEXT));
                int type = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_TYPE));
                // 添加对空间中
                imageInfoList.add(new ImageInfo(id, title, date, path, recognize, text, type));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        return imageInfoList;
    }

    /**
     * 重新命名文件夹
     *
     * @param context 主页面context
     * @param title   文件夹名字
     * @param id      文件夹id号，同时也是数据库中的 item_id 值
     * @return true 重命名成功， false 失败
     */
    public static boolean renameTitle(Context context, String title, int id) {
        try {
            DBHelper dbHelper = new DBHelper(context);
            // 可写的方式打开 SQLite 数据库
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Matches FIELD_ITEM_ID, so every row of the folder gets the new title. True means no
            // exception was thrown, not that a row changed.
            db.execSQL("update " + DBHelper.TABLE_NAME + " set " + DBHelper.FIELD_TITLE + "=? where " + DBHelper.FIELD_ITEM_ID + "=?", new String[]{title, String.valueOf(id)});
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 往 SQLite 中添加一条记录
     *
     * @param context 主页面context
     * @param values  添加的相关字段的值（例如：当前拍摄图片的路径、文件夹的名字、文件夹的 ID）
     */
    public static int insertImageInfo(Context context, HashMap<String, Object> values, String date) {
        // values must hold "title" and "path" as String and "item_id" as Integer. A missing
        // item_id throws while unboxing, which is caught, and 0 is returned. SQLiteDatabase.insert
        // returns -1 when the row is not inserted, so -1 and 0 both mean failure. New rows always
        // start unrecognized.
        try {
            DBHelper dbHelper = new DBHelper(context);
            // 拿到一个 SQLiteDatabase 对象的实例
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 获得一个 ContentValues 来存放新插入的数据
            ContentValues contentValues = new ContentValues();
            // 把相关字段的值放进 contentValues 对象中
            contentValues.put(DBHelper.FIELD_TITLE, (String) values.get("title"));
            contentValues.put(DBHelper.FIELD_PIC, (String) values.get("path"));
            contentValues.put(DBHelper.FIELD_ITEM_ID, (int) values.get("item_id"));
            contentValues.put(DBHelper.FIELD_IS_RECOGNIZE, 0);
            contentValues.put(DBHelper.FIELD_DATE, date);
            int id = (int) db.insert(DBHelper.TABLE_NAME, null, contentValues);
            db.close();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 删除数据库中的一条记录
     *
     * @param context 主页面context
     * @param values  包含待删除记录 id 的字段集合
     */
    public static boolean deleteImageInfo(Context context, HashMap<String, Object> values) {
        // Read outside the try, so a missing or non-Integer "id" throws to the caller instead of
        // returning false.
        int id = (int) values.get("id");
        try {
            DBHelper dbHelper = new DBHelper(context);
            // 可写的方式打开SQLite数据库
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 删除数据库中的一条记录
            db.execSQL("delete from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ID + "=?", new String[]{String.valueOf(id)});
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 图像识别之后，该图片条目中保存识别结果 和 是否识别 通过将相应结果插入数据库
     *
     * @param context 主页面context
     * @param id      这个条目在数据库中的 id
     * @param text    识别的结果
     */
    public static boolean saveRecResult(Context context, int id, String text) {
        try {
            // 创建SQLiteOpenHelper子类实例，创建一个 SQLite 数据库
            DBHelper dbHelper = new DBHelper(context);
            // 可写的方式打开SQLite数据库
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The flag and the text are set in one statement, so they always change together.
            db.execSQL("update " + DBHelper.TABLE_NAME + " set "
                            + DBHelper.FIELD_IS_RECOGNIZE + "=1, "
                            + DBHelper.FIELD_OCR_TEXT + "=? where "
                            + DBHelper.FIELD_ID + "=?",
                    new String[]{text, String.valueOf(id)});
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据 id 的集合获取对应条目的识别结果文本
     *
     * @param context 主页面context
     * @param ids     条目 id 的集合
     */
    public static String getRecReady(Context context, List<String> ids) {
        // ids must not be empty: ids.get(0) throws on an empty list. This string is only logged.
        String ocrResult = "";
        //ids string
        String items = "(" + ids.get(0);
        for (int i = 1; i < ids.size(); i++) {
            items += ("," + ids.get(i));
        }
        items += ")";
        Log.i("ocrReady", items);

        // one placeholder per id
        StringBuilder placeholders = new StringBuilder("(?");
        // One placeholder per id, bound in list order. For example, 3 ids give "(?,?,?)".
        for (int i = 1; i < ids.size(); i++) {
            placeholders.append(",?");
        }
        placeholders.append(")");

        //load ids data
        DBHelper dbHelper = new DBHelper(context);
        // 拿到一个 SQLiteDatabase 对象的实例
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            //get item data from sqlite
            Cursor cursor = db.rawQuery("select * from " + DBHelper.TABLE_NAME + " where " + DBHelper.FIELD_ID + " in " + placeholders, ids.toArray(new String[0]));

            // Blocks follow the row order SQLite returns, not the order of ids. An unknown id adds
            // nothing. No rows or an error give "".
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_TITLE));
                String data = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_PIC));
                String ocrText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_OCR_TEXT));
                //format ocr results
                ocrResult += " ---------------------------------------------\n";
                ocrResult += (context.getResources().getString(R.string.rec_title) + title + "\n");
                ocrResult += (context.getResources().getString(R.string.rec_path) + data + "\n");
                ocrResult += (context.getResources().getString(R.string.rec_result) + "\n");
                ocrResult = ocrResult + ocrText;
            }
            // 关闭 Cursor
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

        return ocrResult;
    }

    /**
     * 根据命名规则判断 图片格式
     *
     * @param name 图片名
     * @return 是图片 true， 不是图片 false
     */
    public static boolean isImageFile(String name) {
        // The extension decides, in any case: "a.jpg" and "A.JPG" pass, "jpgx" and "a.jpg.txt"
        // fail. A null name throws.
        for (String format : imageFormatSet) {
            if (name.toLowerCase().endsWith("." + format)) return true;
        }
        return false;
    }
}
