/*
 * Calls the channel presenter makes on its fragment beyond the shared VideoListView set.
 */
package net.fenberen.android.dokidoki.video.channel;

import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;

public interface ChannelVideoView extends VideoListView {
    void stopRefresh();

    void showActivityEntrance(ActivityEntranceInfo info);

    void showToast(String message);
}
