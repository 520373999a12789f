/*
 * Forwards every broadcast it receives to one optional listener, which is fixed at construction,
 * without reading the intent.
 */
package net.fenberen.android.dokidoki.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for in-app billing.
 */
public class IabBroadcastReceiver extends BroadcastReceiver{

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null){
            // A null listener turns each broadcast into a no-op.
            listener.onReceived();
        }
    }

    public interface BroadcastListener {
        void onReceived();
    }
}
