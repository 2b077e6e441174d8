package com.ralnolia.negombo.municipal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, for screens that need the internet.
 */
public class AppStatus {
    private static AppStatus instance = new AppStatus();
    private ConnectivityManager connectivityManager;

    /**
     * Each call swaps in a manager from the given context, so isOnline answers through the most
     * recent caller's context.
     */
    public static AppStatus getInstance(Context context) {
        instance.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return instance;
    }

    public boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
