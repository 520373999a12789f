/*
 * Accepts broadcasts and does nothing with them, since onReceive has an empty body.
 */
package net.fenberen.android.dokidoki.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
