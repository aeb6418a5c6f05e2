package com.dradaza.ocrscanner.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.dradaza.library.datareport.CpsReportKit;

import java.io.File;
import java.util.List;

public class FileUtils {

    /**
     * The external storage root, where the PDFs are written, ending in "/".
     */
    public static String getExternalSdcardPath() {
        String sdPath = CpsReportKit.getSDPath();
        File dir = sdPath != null ? new File(sdPath) : Environment.getExternalStorageDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + "/";
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The activities that take ACTION_SEND of any type, for the share grid.
     */
    public static List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("*/*");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
