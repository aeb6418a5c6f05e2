/*
 * Holds a business license result; OCRAgent's Google path fills only mText, with mIsFromBaidu
 * false.
 */
package com.dradaza.ocrscanner.ocr;

public class OCRBusinessInfo {
    public String mAddress;
    public String mCardNum;
    public String mCreditNum;
    public String mExpirationDate;
    public String mName;
    public String mOfficeName;
    public boolean mIsFromBaidu = true;
    public String mText;
}
