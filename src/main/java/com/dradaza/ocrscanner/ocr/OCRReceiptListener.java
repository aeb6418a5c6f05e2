/*
 * Callback for recReceipt; a true onFailed return triggers OCRAgent's error toast.
 */
package com.dradaza.ocrscanner.ocr;

public interface OCRReceiptListener {
    boolean onSuccess(OCRReceiptInfo result);
    boolean onFailed(String error);
}
