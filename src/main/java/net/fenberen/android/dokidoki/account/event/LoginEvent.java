package net.fenberen.android.dokidoki.account.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * A user has logged in. AccountManager posts it as a UserLoginEvent, which subscribers of
 * LoginEvent receive as well.
 */
public class LoginEvent extends BaseEvent {

    /**
     * Public and mutable; isValid reads it at call time, so a later change alters the result.
     */
    public User user;

    public LoginEvent(User user) {
        this.user = user;
    }

    @Override
    public boolean isValid() {
        // Valid only with a non-null user whose uid is non-empty.
        return user != null && !TextUtils.isEmpty(user.uid);
    }
}
