package net.fenberen.android.dokidoki.page.child.notice;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.DynamicNoticeItem;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of DynamicNoticeFragment makes on it.
 */
public interface DynamicNoticeView extends DokiView {

    /**
     * Called once from onViewCreated. The returned adapter takes every later refresh and page.
     */
    BaseRecyclerAdapter showNotices(List<DynamicNoticeItem> items);

    void openUserProfile(User user);

    void openVideo(VideoInfo videoInfo);

    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();
}
