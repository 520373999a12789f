/*
 * Login event that hands its User to the LoginEvent constructor and also keeps it in its own
 * field; it is valid only when that user is non-null with a non-empty uid.
 */
package net.fenberen.android.dokidoki.account.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class UserLoginEvent extends LoginEvent {

    public User user;

    public UserLoginEvent(User user) {
        super(user);
        this.user = user;
    }

    @Override
    public boolean isValid() {
        return user != null && !TextUtils.isEmpty(user.uid);
    }
}
