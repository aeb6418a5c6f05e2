package com.dradaza.ocrscanner.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Today's date, e.g. "2024-05-31".
     */
    public static String getCurrenYMD() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The date and time to the minute, e.g. "2024-05-31 14:05".
     */
    public static String getCurrentYMDHM() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
