/*
 * Holds a receipt result; the Google path fills mText, not mReceiptInfo.
 */
package com.dradaza.ocrscanner.ocr;

public class OCRReceiptInfo {
    public String mReceiptInfo;
    public boolean mIsFromBaidu = true;
    public String mText;
}
