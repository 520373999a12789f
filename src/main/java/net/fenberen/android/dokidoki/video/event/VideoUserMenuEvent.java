/*
 * Carries a User and a position. isValid passes only when User.isValid accepts the user, whatever
 * the position.
 */
package net.fenberen.android.dokidoki.video.event;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class VideoUserMenuEvent extends BaseEvent {

    public User user;

    public int position;

    public VideoUserMenuEvent(User user, int position) {
        this.user = user;
        this.position = position;
    }

    @Override
    public boolean isValid() {
        return User.isValid(user);
    }
}
