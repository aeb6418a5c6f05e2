/*
 * Holds a driving license result; the Google path in OCRAgent sets only mText and turns
 * mIsFromBaidu false, leaving other fields null.
 */
package com.dradaza.ocrscanner.ocr;

public class OCRDrivingInfo {
    public String mAddress;
    public String mBirthday;
    public String mCardNumber;
    public String mGender;
    public String mName;
    public String mCountry;
    public String mEffectiveStartDate;
    public String mExpirationDate;
    public String mDrivingType;
    public boolean mIsFromBaidu = true;
    public String mText;

}
