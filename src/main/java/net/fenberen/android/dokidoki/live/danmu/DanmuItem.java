package net.fenberen.android.dokidoki.live.danmu;

import android.text.TextUtils;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * One danmaku line: an avatar and a text, plus the user it came from.
 */
public class DanmuItem {

    public final DanmuUserInfo user;
    public final String text;

    public DanmuItem(DanmuUserInfo user, String text) {
        this.user = user;
        this.text = text;
    }

    /**
     * Returns null when the line carries no user, so callers get no avatar rather than an
     * exception.
     */
    public ImageInfo getAvatar() {
        return user != null ? user.avatarUrl : null;
    }

    /** A line naming the user; null for a user without uid. */
    public static DanmuItem fromUser(User user) {
        if (user == null || TextUtils.isEmpty(user.uid)) {
            return null;
        }
        DanmuUserInfo info = new DanmuUserInfo();
        info.uid = user.uid;
        info.screenName = user.getScreenName();
        info.avatarUrl = user.avatarUrl;
        // The screen name is also the line's text, so the line shows only the user's name beside
        // the avatar.
        return new DanmuItem(info, info.screenName);
    }
}
