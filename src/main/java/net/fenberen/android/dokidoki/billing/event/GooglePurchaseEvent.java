package net.fenberen.android.dokidoki.billing.event;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * Result of a Google purchase for a web page: the page's JavaScript callback is called with
 * result.
 */
public class GooglePurchaseEvent extends LiveEvent {

    public final String callback;
    public final String result;

    public GooglePurchaseEvent(String callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public boolean isValid() {
        // Needs a callback name to call. result may be empty.
        return !TextUtils.isEmpty(callback);
    }
}
