package net.fenberen.android.dokidoki.billing.event;

import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * Posted once the server has verified a purchase and credited the coins; the current user's
 * credits are already updated when it arrives.
 */
public class PurchaseCompletedEvent extends LiveEvent {

    @Override
    public boolean isValid() {
        // Carries no data, so it is always valid.
        return true;
    }
}
