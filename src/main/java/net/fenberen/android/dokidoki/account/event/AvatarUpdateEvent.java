/*
 * Event carrying a new avatar; it is valid when avatarUrl is non-empty or User.isAvatarValid
 * accepts the attached user.
 */
package net.fenberen.android.dokidoki.account.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class AvatarUpdateEvent extends BaseEvent {

    public String avatarUrl;
    public User user;

    @Override
    public boolean isValid() {
        return !(TextUtils.isEmpty(avatarUrl)&& !User.isAvatarValid(user));
    }

}
