/*
 * Reads a boolean from the private ocr_preferences file, returning defValue when the key is
 * absent.
 */
package com.dradaza.ocrscanner.common;

import android.content.Context;

public class CommPreferences {
    private static final String PREF_NAME = "ocr_preferences";

    public static boolean getData(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
