/*
 * Callback for recIDCard; a true onFailed return triggers OCRAgent's error toast.
 */
package com.dradaza.ocrscanner.ocr;

public interface OCRIDCardListener {
    boolean onSuccess(OCRIDCardInfo result);
    boolean onFailed(String error);
}
