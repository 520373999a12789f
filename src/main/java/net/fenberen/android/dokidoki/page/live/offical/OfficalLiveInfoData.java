package net.fenberen.android.dokidoki.page.live.offical;

import java.util.List;

import net.fenberen.android.dokidoki.bean.User;

/**
 * Guests of an official live, polled every two minutes: guests are shown on the live screen,
 * bottom_guests are the ones gifts can be sent to; style decorates their avatars.
 */
public class OfficalLiveInfoData {

    /**
     * Drawn on the live screen; bottom_guests can differ and holds the gift targets.
     */
    public List<User> guests;
    public List<User> bottom_guests;
    public OfficalAvatarStyle style;
}
