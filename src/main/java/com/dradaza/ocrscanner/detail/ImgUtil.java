/*
 * Writes a bitmap as a full-quality JPEG into a folder under external storage, then asks the media
 * scanner to index it. The AsyncTask runs this off the main thread. Execute it with one map
 * holding "path" and "context". Only doInBackground does work.
 */
package com.dradaza.ocrscanner.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ImgUtil extends AsyncTask<HashMap<String, Object>, Integer, Boolean> {

    public static boolean saveImageToGallery(Context context, Bitmap bmp, String directory, String name) {
        // 首先保存图片
        if (context == null || bmp == null || name.equals("")) {
            Log.i("ImgUtil", "params is unavailable !");
            return false;
        }

        // The directory is taken relative to the external storage root. mkdir makes only the last
        // folder, so its parent must already exist.
        File appDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + directory);
        Log.i("ocrSaveInil", appDir.toString());

        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // The result is whether compress succeeded. The scan broadcast below is sent in either
            // case.
            boolean result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(HashMap<String, Object>... hs) {
        String path = (String) hs[0].get("path");
        Log.i("ocrSath", path);

        Context context = (Context) hs[0].get("context");
        // decodeFile yields null for a path it cannot decode, so the save returns false.
        Bitmap bm = BitmapFactory.decodeFile(path);
        // The name is the current milliseconds, so saves made at different moments do not
        // overwrite each other.
        String fileName = System.currentTimeMillis() + ".jpeg";
        boolean result = saveImageToGallery(context, bm, Environment.DIRECTORY_DCIM, fileName);
        if (!result) {
            Log.i("ocrSave", "false");
            return false;
        } else {
            Log.i("ocrSave", "true");
            return true;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

    }

}
