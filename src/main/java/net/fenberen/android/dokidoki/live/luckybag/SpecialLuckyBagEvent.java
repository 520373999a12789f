/*
 * Data-less base event that is always valid; the icon layout posts it as a sticky event when a
 * bag's end countdown completes.
 */
package net.fenberen.android.dokidoki.live.luckybag;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 特殊福袋倒计时结束事件
 */
public class SpecialLuckyBagEvent extends BaseEvent {

    @Override
    public boolean isValid() {
        return true;
    }
}
