/*
 * Pairs a setting key with an untyped value. isValid needs both a non-empty key and a non-null
 * value, so a null value makes the event invalid even when a key is present.
 */
package net.fenberen.android.lib_core.event.common;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * 处理设置回调事件
 */
public class SettingEvent extends BaseEvent {

    public String settingKey;
    public Object settingValue;

    public SettingEvent(String key, Object value) {
        this.settingKey = key;
        this.settingValue = value;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(settingKey) && settingValue != null;
    }
}
