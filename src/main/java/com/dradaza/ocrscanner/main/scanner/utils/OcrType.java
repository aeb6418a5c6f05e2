/*
 * Names the OCR document types as int codes 0 to 5 and maps each code to its localized label
 * through string resources.
 */
package com.dradaza.ocrscanner.main.scanner.utils;

import android.content.Context;

import com.dradaza.ocrscanner.R;

public class OcrType {
    /**
     * The codes run consecutively from 0, and getOctTypeString switches on exactly these six
     * values.
     */
    public static final int NORMAL = 0;
    public static final int IDCARD = 1;
    public static final int BANKCARD = 2;
    public static final int DRIVE = 3;
    public static final int BUSINESS = 4;
    public static final int INVOICE = 5;

    /**
     * Any other type returns an empty string.
     */
    public static String getOctTypeString(Context context,int type){
        // Each label is read from the given context, so it follows that context's current locale.
        switch (type){
            case NORMAL:
                return context.getString(R.string.ocr_type_normal);
            case IDCARD:
                return context.getString(R.string.ocr_type_id_card);
            case BANKCARD:
                return context.getString(R.string.ocr_type_bank);
            case DRIVE:
                return context.getString(R.string.ocr_type_driver);
            case BUSINESS:
                return context.getString(R.string.ocr_type_business);
            case INVOICE:
                return context.getString(R.string.ocr_type_invoice);
                default:
                    return "";
        }
    }
}
