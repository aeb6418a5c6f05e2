/*
 * Keeps one instance tied to the application context. Registering the first listener records the
 * current network type and registers a receiver for CONNECTIVITY_ACTION. On each broadcast the
 * type is read again, swapped with mLastType under the lock, and when it differs a copy of the
 * listener list is told that the network came, went or switched. mLastType and mListeners are
 * shared between the registering thread and the broadcast thread, so both are only touched under
 * the instance's monitor.
 */
package com.dradaza.library.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradaza.library.comm.CpsLog;
import com.dradaza.library.datareport.CpsReportKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity broadcasts and tells the registered listeners when the connection comes,
 * goes or switches type.
 */
public class CpsNetworkManager {
    private static final String TAG = "CpsNetworkManager";
    /**
     * -1 lies outside the ConnectivityManager.TYPE_* values, which start at 0, so it can mean "no
     * connection" without clashing with a real type.
     */
    private static final int TYPE_NONE = -1;

    private static CpsNetworkManager mInstance;

    private final Context mContext;
    private final List<OnNetworkListener> mListeners = new ArrayList<>();
    private BroadcastReceiver mReceiver;
    private int mLastType = TYPE_NONE;

    private CpsNetworkManager(Context context) {
        // The application context is kept so that the singleton never holds an activity; the
        // passed context is used only when that is null.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized CpsNetworkManager getInstance(Context context) {
        if (mInstance == null) {
            // Only the first caller's context is kept; contexts passed later are ignored.
            mInstance = new CpsNetworkManager(context);
        }
        return mInstance;
    }

    public boolean isNetworkConnected() {
        return CpsReportKit.isNetworkConnected(mContext);
    }

    public synchronized void registerNetworkListener(OnNetworkListener listener) {
        // Null and already-registered listeners are ignored, so each listener hears an event once.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mReceiver == null) {
            // The baseline is taken before registering. CONNECTIVITY_ACTION is sticky, so a
            // broadcast arrives right after registration; it finds the type unchanged and reports
            // nothing.
            mLastType = getNetworkType();
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onConnectivityChanged();
                }
            };
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private int getNetworkType() {
        // Disconnected, a missing NetworkInfo and any exception all map to TYPE_NONE.
        if (!isNetworkConnected()) {
            return TYPE_NONE;
        }
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null ? info.getType() : TYPE_NONE;
        } catch (Exception e) {
            e.printStackTrace();
            return TYPE_NONE;
        }
    }

    private void onConnectivityChanged() {
        int oldType;
        // The system is queried outside the lock so that the monitor is not held during the call.
        int newType = getNetworkType();
        List<OnNetworkListener> listeners;
        synchronized (this) {
            oldType = mLastType;
            mLastType = newType;
            // Copying the list lets listeners run outside the lock and register others without
            // disturbing this loop.
            listeners = new ArrayList<>(mListeners);
        }
        if (oldType == newType) {
            return;
        }
        CpsLog.i(TAG, "network " + oldType + " -> " + newType);
        for (OnNetworkListener listener : listeners) {
            // For example -1 to 1 calls onNetworkConnected(1), 1 to -1 calls
            // onNetworkDisconnected(1), and 0 to 1 calls onNetworkSwitched(0, 1).
            if (oldType == TYPE_NONE) {
                listener.onNetworkConnected(newType);
            } else if (newType == TYPE_NONE) {
                listener.onNetworkDisconnected(oldType);
            } else {
                listener.onNetworkSwitched(oldType, newType);
            }
        }
    }
}
