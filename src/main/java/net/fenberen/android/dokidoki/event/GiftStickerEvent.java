/*
 * Event wrapping one GiftSticker, extending LiveEvent rather than BaseEvent; isValid returns true
 * even when the sticker is null.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.dokidoki.bean.GiftSticker;
import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * 礼物贴图事件
 */
public class GiftStickerEvent extends LiveEvent {
    public GiftSticker sticker;

    public GiftStickerEvent(GiftSticker sticker) {
        this.sticker = sticker;
    }


    @Override
    public boolean isValid() {
        return true;
    }
}
