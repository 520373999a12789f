package net.fenberen.android.dokidoki.page.live.offical;

import net.fenberen.android.dokidoki.bean.User;

/**
 * One row of the guest ranking of an official live: the guest and the starlight received.
 */
public class GuestRankData {

    public User user;
    /**
     * Total starlight this guest received in the live.
     */
    public long starlight;
}
