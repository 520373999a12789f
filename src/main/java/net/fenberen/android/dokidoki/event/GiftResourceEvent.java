/*
 * Final event wrapping one GiftResourceInfo; isValid returns true without checking the resource,
 * so a null resource still counts as valid.
 */
package net.fenberen.android.dokidoki.event;

import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 礼物资源事件
 */
public final class GiftResourceEvent extends BaseEvent {

    public GiftResourceInfo resource;

    public GiftResourceEvent(GiftResourceInfo resource) {
        this.resource = resource;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
