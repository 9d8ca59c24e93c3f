/*
 * Reduces ConnectivityManager's active-network state to one boolean for callers.
 */
package com.synotia.lemon.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. Java, so Kotlin callers can use both
 * isOnline() and the property form isOnline.
 */
public class NetworkState {

    private final ConnectivityManager mmConnectivityManager;

    public NetworkState(ConnectivityManager connectivityManager) {
        mmConnectivityManager = connectivityManager;
    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        // With no default network the info is null, which counts as offline; only the connected
        // state is checked, not whether the server is reachable.
        NetworkInfo networkInfo = mmConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
