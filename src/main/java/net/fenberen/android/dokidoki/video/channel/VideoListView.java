/*
 * Contract the presenter uses to drive its view: load states from LoadStateView, opening an
 * author's profile, building the list adapter, and refreshing content when tryRefreshList finds a
 * non-empty list due.
 */
package net.fenberen.android.dokidoki.video.channel;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface VideoListView extends LoadStateView {
    void openUserProfile(User user);

    BaseRecyclerAdapter createAdapter(List<BaseItem> createItems);

    void refreshContent();

}
