// Stand-in for Google Mobile Ads loading: no ad exists here, so every load fails with no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class NoFill {

    /** Reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper, after the caller returns. */
    static void report(final AdListener listener) {
        Log.i("Ads", "loadAd: no fill (stand-in)");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
