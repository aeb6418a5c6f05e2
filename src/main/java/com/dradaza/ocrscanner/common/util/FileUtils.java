package com.dradaza.ocrscanner.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The folder the cameras save pages to, ending in "/": Pictures/ in the app's external files
     * folder (or in its internal files folder when there is no external storage). Created if
     * missing.
     */
    public static String getImageSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + "/";
    }
}
