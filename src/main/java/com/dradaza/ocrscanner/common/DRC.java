/*
 * Holds event-name constants and one helper. addCount is the only method here that sends anything;
 * the FB_* names are only defined here, for callers to send elsewhere. Each UM_ID_* string is
 * meant to be passed as the id to addCount.
 */
package com.dradaza.ocrscanner.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics event names: FB_* go to Firebase, UM_ID_* are counters reported through Umeng.
 */
public class DRC {
    /**
     * Purchase-flow names cover success, failure, a subscription state read as true, false or
     * error, and taps on the monthly or yearly plan.
     */
    public static final String FB_APP_OPEN = "app_open";
    public static final String FB_PAY_SUCCESS = "pay_success";
    public static final String FB_PAY_FAILED = "pay_failed";
    public static final String FB_PAY_STATE_TRUE = "pay_state_true";
    public static final String FB_PAY_STATE_FALSE = "pay_state_false";
    public static final String FB_PAY_STATE_ERROR = "pay_state_error";
    public static final String FB_CLICK_MONTH_PAY = "click_month_pay";
    public static final String FB_CLICK_YEAR_PAY = "click_year_pay";

    /**
     * Each id names one user action, such as import, crop, rotate or flashlight, and is counted
     * once per addCount call.
     */
    public static final String UM_ID_ADD = "um_add";
    public static final String UM_ID_SHARE = "um_share";
    public static final String UM_ID_IMPORT = "um_import";
    public static final String UM_ID_DELETE = "um_delete";
    public static final String UM_ID_CLICK_TEXT_SCAN = "um_click_text_scan";
    public static final String UM_ID_COPY_TEXT = "um_copy_text";
    public static final String UM_ID_CROP = "um_crop";
    public static final String UM_ID_ROTATE = "um_rotate";
    public static final String UM_ID_ORIGIN = "um_origin";
    public static final String UM_ID_DONE = "um_done";
    public static final String UM_ID_SCANNER_ADD = "um_scanner_add";
    public static final String UM_ID_EDIT = "um_edit";
    public static final String UM_ID_RECOGNIZE = "um_recognize";
    public static final String UM_ID_SCANNER_DELETE = "um_scanner_delete";
    public static final String UM_ID_TAKE_PICTURE = "um_take_picture";
    public static final String UM_ID_SELECT_LOCAL = "um_select_local";
    public static final String UM_ID_GRID_LINE = "um_grid_line";
    public static final String UM_ID_FLASHLIGHT = "um_flashlight";

    /**
     * Adds one to the counter id.
     */
    public static void addCount(Context context, String id) {
        // The context and id are passed straight to Umeng, with no extra attributes attached to
        // the event.
        MobclickAgent.onEvent(context, id);
    }
}
