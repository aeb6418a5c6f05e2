package com.dradaza.library.utils;

import com.dradaza.library.datareport.CpsReportKit;

public class CpsFileUtil {

    /**
     * The external storage root, or null when it is not mounted.
     */
    public static String getSDPath() {
        return CpsReportKit.getSDPath();
    }
}
