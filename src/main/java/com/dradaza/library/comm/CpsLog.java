/*
 * Gates all library logging behind one static DEBUG flag. init turns the flag on only when a
 * marker file exists at the root of mounted external storage. The d, i, w and e methods do nothing
 * until DEBUG is true. t also shows a short toast with the tag and message joined by "|".
 */
package com.dradaza.library.comm;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dradaza.library.utils.CpsFileUtil;

import java.io.File;

public class CpsLog
{
	public static Context mContext;
	
	public static boolean DEBUG = false;

    public static void init(Context context) {
    	// Only the first call stores the context and checks for the marker, so a marker added
    	// later is not noticed by another init call.
    	if (mContext == null) {
    		mContext = context;

    		String sdPath = CpsFileUtil.getSDPath();

    		if (sdPath != null) {
    			String logFile = sdPath + "/" + "00000000";

    			if (new File(logFile).exists()) {
    				DEBUG = true;
    			}
    		}
    	}
    }
    
    public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
    }

    public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
    }

    public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
    }

    public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
    }
    
    public static void t(final Context context, final String tag, final String msg) {
    	if (DEBUG) {
    		Log.d(tag, msg);
    		Toast.makeText(context, tag + "|" + msg, Toast.LENGTH_SHORT).show();
    	}
    }
}
