/*
 * Reacts to a connectivity broadcast by checking whether an active network is usable, refreshing
 * the shared access type used by HTTP requests, and posting a NetworkEvent so subscribers learn
 * the new availability.
 */
package net.fenberen.android.lib_core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import logging.log.Logger2;

import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.event.NetworkEvent;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts false, so a missing ConnectivityManager, no active network, or an unavailable one
        // all post an unavailable event.
        boolean isNetworkAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                Logger2.log("NetworkReceiver : " + activeNetInfo.getTypeName());
                isNetworkAvailable = true;
            }
        }
        // Runs whether or not a network was found, so AppConfig.access and the global request
        // parameter are updated before the event is posted.
        AppConfig.access = NetworkUtils.getNetworkType().name;
        // Global request parameter carrying the current access (network) type
        HttpURLCreator.putGlobalParam("ac", AppConfig.access);
        NetworkEvent networkEvent = new NetworkEvent(isNetworkAvailable);
        EventManager.postDefaultEvent(networkEvent);
    }
}
