/*
 * Event carrying a User, reported valid only when User.isValid accepts the carried user.
 */
package net.fenberen.android.dokidoki.userprofile;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class UserEvent extends BaseEvent {

    public User user;

    public UserEvent(User user, int onTabClick) {
        this.user = user;
    }

    @Override
    public boolean isValid() {
        return User.isValid(user);
    }
}
