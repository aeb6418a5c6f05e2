package com.dradaza.library.network;

/**
 * Told by CpsNetworkManager when the connection comes, goes or changes type. The types are
 * ConnectivityManager.TYPE_* values.
 */
public interface OnNetworkListener {
    void onNetworkConnected(int networkType);

    void onNetworkDisconnected(int networkType);

    void onNetworkSwitched(int oldType, int newType);
}
