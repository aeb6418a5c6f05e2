/*
 * Callback for recBankCard; OCRAgent shows an error toast when onFailed returns true.
 */
package com.dradaza.ocrscanner.ocr;

public interface OCRBankCardListener {
    boolean onSuccess(OCRBankCardInfo result);
    boolean onFailed(String error);
}
