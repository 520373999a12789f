/*
 * Loop event that carries credit info and is valid only when that info is non-null.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.page.live.LiveCreditInfo;
import net.fenberen.android.lib_core.event.event.LoopEvent;

public final class CreditEvent extends LoopEvent {
    public LiveCreditInfo creditInfo;

    @Override
    public boolean isValid() {
        return creditInfo != null;
    }

    public CreditEvent(LiveCreditInfo creditInfo) {
        this.creditInfo = creditInfo;
    }
}
