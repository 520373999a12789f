package net.fenberen.android.dokidoki.page.live.offical;

import java.util.List;

/**
 * The guest ranking of an official live, best first.
 */
public class GuestRankListData {

    /**
     * Ordered best first, so a guest's list position is its rank.
     */
    public List<GuestRankData> guests;
}
