package com.dradaza.ocrscanner;

import android.app.Application;

import com.dradaza.library.CpsAgent;
import com.dradaza.ocrscanner.ocr.OCRAgent;

/**
 * Starts the library agent (logging, data report, network listener) and the OCR agent, whose
 * handler every recognition result is posted through.
 */
public class OcrApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CpsAgent.getInstance().init(this);
        OCRAgent.getInstance().init(this);
    }
}
