package net.fenberen.android.dokidoki.live.danmu;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * The user behind a danmaku line, enough to open the user card from a tap on it.
 */
public class DanmuUserInfo {

    /**
     * Never empty when built by DanmuItem.fromUser, which returns no item for a user without uid.
     */
    public String uid;
    public String screenName;
    public ImageInfo avatarUrl;
}
