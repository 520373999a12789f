/*
 * Contract that DynamicNoticePresenter drives: besides the inherited load states, the view builds
 * and returns the list adapter and opens a video or user profile on request.
 */
package net.fenberen.android.dokidoki.dynamicnotice.ui;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.DynamicNoticeItem;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface DynamicNoticeView extends LoadStateView {
    BaseRecyclerAdapter setNoticeList(List<DynamicNoticeItem> notices);

    void openVideo(VideoInfo video);

    void openUser(User user);
}
