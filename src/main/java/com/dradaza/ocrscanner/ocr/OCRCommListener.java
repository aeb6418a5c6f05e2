/*
 * Plain-text callback that recGoogleOcr invokes on the main looper, ignoring both return values.
 */
package com.dradaza.ocrscanner.ocr;

public interface OCRCommListener {
    boolean onSuccess(String result);
    boolean onFailed(String error);
}
