/*
 * A static facade over the CpsDataReport singleton. init registers the reporter under the tag
 * "mbt". The plain add methods always pass the purpose "offline", while the Ex variants forward
 * with no purpose. CpsAgent calls init at startup and onNetworkChanged from its network listener.
 */
package com.dradaza.library.datareport;

import android.content.Context;

public class DRP {
	public static final String TAG_NAME = "mbt";
	public static final String PURPOSE_STRING = "offline";

	public static final String REPORT_GAP_TIME = "DRP";

	public static void init(Context context, String GUID, final  ReportHandlerBuilder reportHandlerBuilder) {
		CpsDataReport.getInstance().init(context, GUID, reportHandlerBuilder, TAG_NAME);
	}
	
	public static void setEnable(boolean enable) {
		CpsDataReport.setEnable(enable);
	}

	/**
	 * The condition is passed along for CpsDataReport to test, unlike addRepeatExIf below.
	 */
	public static void addCountIf(boolean condition, int id, int count) {
		CpsDataReport.addCountIf(condition, id, count, PURPOSE_STRING);
	}

	public static void addCountExIf(boolean condition, int id) {
		CpsDataReport.addCountExIf(condition, id);
	}

	public static void addCount(int id, int count) {
		CpsDataReport.addCount(id, count, PURPOSE_STRING);
	}
	
	public static void addCountEx(int id) {
		CpsDataReport.addCountEx(id);
	}

	public static void addParam(String content, String value) {
		CpsDataReport.addParam(content, value, PURPOSE_STRING);
	}

	public static void addState(int id, String content) {
		CpsDataReport.addState(id, content, PURPOSE_STRING);
	}

	public static void addStateEx(int id, String content) {
		CpsDataReport.addStateEx(id, content);
	}

	public static void addRepeat(int id, String name) {
		CpsDataReport.addRepeat(id, name, PURPOSE_STRING);
	}

	public static void addRepeatEx(int id, String name) {
		CpsDataReport.addRepeatEx(id, name);
	}

	/**
	 * The only method here that tests its condition itself and skips the call when it is false.
	 */
	public static void addRepeatExIf(boolean condition, int id, String name) {
		if(condition) {
			CpsDataReport.addRepeatEx(id, name);
		}
	}

	/**
	 * CpsAgent calls this each time a network connection comes up.
	 */
	public static void onNetworkChanged(Context context) {
		CpsDataReport.getInstance().onNetworkChanged(context);
	}
}
