/*
 * Live event pairing a message code with a user; the constructor stores the code only after
 * MessageCodeConverter converts it, so isValid judges the converted value.
 */
package net.fenberen.android.dokidoki.live.event;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.event.event.LiveEvent;

public class UserAvatarLiveEvent extends LiveEvent {
    public final int code;
    public final User user;

    public UserAvatarLiveEvent(int code, User user) {
        this.code = SocketMessageData.MessageCodeConverter.convertCode(code);
        this.user = user;
    }

    /**
     * Negative codes are invalid; code 10001 additionally needs a user with a non-empty first avatar URL.
     */
    @Override
    public boolean isValid() {
        // The && chain reads each avatar level only after its parent is non-null, and an empty url
        // list stops the check before get(0).
        return code < 0 ? false : (code == 10001 ?
                user != null && user.avatarUrl != null && user.avatarUrl.urls != null && !user.avatarUrl.urls.isEmpty()
                && !TextUtils.isEmpty(user.avatarUrl.urls.get(0)) : true);
    }
}
