/*
 * Carries a device id string. isValid rejects null and empty strings through TextUtils.isEmpty but
 * accepts ids made only of whitespace.
 */
package net.fenberen.android.lib_core.event.common;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class DeviceIdEvent extends BaseEvent {

    public String deviceId;

    public DeviceIdEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(deviceId);
    }
}
