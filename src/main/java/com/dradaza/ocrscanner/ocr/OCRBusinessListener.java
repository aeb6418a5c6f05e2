/*
 * Callback for recBusinessLicense; a true onFailed return makes OCRAgent show its toast.
 */
package com.dradaza.ocrscanner.ocr;

public interface OCRBusinessListener {
    boolean onSuccess(OCRBusinessInfo result);
    boolean onFailed(String error);
}
