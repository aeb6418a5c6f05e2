/*
 * Callback for recDrivingLicense; a true onFailed return triggers OCRAgent's error toast.
 */
package com.dradaza.ocrscanner.ocr;

public interface OCRDrivingListener {
    boolean onSuccess(OCRDrivingInfo result);
    boolean onFailed(String error);
}
