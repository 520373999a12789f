package net.fenberen.android.dokidoki.billing.event;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * Result of a purchase started from a web page: the page's JavaScript callback is called with
 * data, true when the purchase was verified and false otherwise.
 */
public class PurchaseEvent extends LiveEvent {

    public final boolean data;
    public final String callback;

    public PurchaseEvent(boolean success, String callback) {
        this.data = success;
        this.callback = callback;
    }

    @Override
    public boolean isValid() {
        // Needs a callback name to call. data is always set.
        return !TextUtils.isEmpty(callback);
    }
}
