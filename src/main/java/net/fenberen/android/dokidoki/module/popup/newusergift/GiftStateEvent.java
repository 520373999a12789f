/*
 * Event with no payload marking gift refresh state; isValid accepts every instance.
 */
package net.fenberen.android.dokidoki.module.popup.newusergift;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 礼物刷新状态
 */
public class GiftStateEvent extends BaseEvent {

    /**
     * 判断是否有效，子类根据业务逻辑来重写该方法
     *
     * @return true
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
