/*
 * Keeps one instance whose context is refreshed on each getInstance call, and shows short toasts
 * on the main thread. A call from any other thread is posted there.
 */
package com.dradaza.ocrscanner.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts through the application context, so a finishing activity can still show one.
 */
public class OCRToast {
    private static OCRToast mInstance;

    private Context mContext;

    public static synchronized OCRToast getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OCRToast();
        }
        Context app = context.getApplicationContext();
        // The context is replaced on every call, so the latest caller's application context is the
        // one used.
        mInstance.mContext = app != null ? app : context;
        return mInstance;
    }

    public void showToast(final String text) {
        // Called on the main thread, the toast is shown at once; otherwise a new Handler on the
        // main looper posts it, because a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
