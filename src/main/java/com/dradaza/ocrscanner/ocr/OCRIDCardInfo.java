/*
 * Holds an ID card result; OCRAgent's Google path sets only mText and clears mIsFromBaidu.
 */
package com.dradaza.ocrscanner.ocr;

public class OCRIDCardInfo {
    public String mAddress;
    public String mBirthday;
    public String mCardNum;
    public String mGender;
    public String mName;
    public boolean mIsFromBaidu = true;
    public String mText;
}
