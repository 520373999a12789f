/*
 * Event carrying a user id; isValid is false when the id is null or empty, so handlers that check
 * it skip such events.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.text.TextUtils;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class UserIdEvent extends BaseEvent {

    public String userId;

    public UserIdEvent(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(userId);
    }
}
