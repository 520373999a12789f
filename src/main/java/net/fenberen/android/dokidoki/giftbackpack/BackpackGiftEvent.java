/*
 * Bus event carrying one backpack gift whose count dropped but is still above zero, as
 * BackpackManager.consumeGift posts it.
 */
package net.fenberen.android.dokidoki.giftbackpack;

import net.fenberen.android.dokidoki.bean.BackpackGiftData;

public class BackpackGiftEvent {

    public BackpackGiftEvent(BackpackGiftData giftData) {
        this.giftData = giftData;
    }

    public BackpackGiftData giftData;
}
