/*
 * Holds a bank card result; OCRAgent's Google path fills only mText and sets mIsFromBaidu false.
 */
package com.dradaza.ocrscanner.ocr;

public class OCRBankCardInfo {
    public String mBankCardNumber;
    public String mBankCardName;
    public static final int Unknown = 0;
    public static final int Debit = 1;
    public static final int Credit = 2;
    public int mBankCardType;
    public boolean mIsFromBaidu = true;
    public String mText;
}
