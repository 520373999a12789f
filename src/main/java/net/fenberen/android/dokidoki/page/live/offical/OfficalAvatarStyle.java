package net.fenberen.android.dokidoki.page.live.offical;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * How avatars are decorated in an official live: the frame drawn around the guests' avatars.
 */
public class OfficalAvatarStyle {

    /**
     * Frame for guest avatars; GuestItem hides its frame view unless this is valid.
     */
    public ImageInfo avatar_frame;
}
