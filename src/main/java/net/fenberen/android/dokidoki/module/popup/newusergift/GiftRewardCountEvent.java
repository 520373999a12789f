/*
 * Live event carrying how many rewards a successful draw returned; the dialog posts it only when
 * that count is positive.
 */
package net.fenberen.android.dokidoki.module.popup.newusergift;

import net.fenberen.android.lib_core.event.event.LiveEvent;

public class GiftRewardCountEvent extends LiveEvent {

    public int count;

    public GiftRewardCountEvent(int count) {
        this.count = count;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
