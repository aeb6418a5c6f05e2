package com.dradaza.library.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A random id made on first use and kept in preferences, so it stays the same for this install.
 */
public class CpsGUID {
    private static final String PREF_NAME = "cps_guid";
    private static final String KEY_GUID = "guid";

    public static synchronized String getGUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String guid = sp.getString(KEY_GUID, null);
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_GUID, guid).commit();
        }
        return guid;
    }
}
