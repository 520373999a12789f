/*
 * Wraps a GiftWrapper as a LiveEvent, with validity decided entirely by GiftWrapper.isValid on the
 * held value.
 */
package net.fenberen.android.dokidoki.gift.event;

import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class GiftWrapperEvent extends LiveEvent {

    GiftWrapper giftWrapper;

    public GiftWrapperEvent(GiftWrapper giftWrapper) {
        this.giftWrapper = giftWrapper;
    }

    public GiftWrapper getGiftWrapper() {
        return giftWrapper;
    }

    @Override
    public boolean isValid() {
        return GiftWrapper.isValid(giftWrapper);
    }
}
