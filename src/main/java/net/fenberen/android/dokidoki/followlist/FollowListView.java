/*
 * Lists what a follow-list presenter asks of its screen, beyond the load-state calls inherited
 * from LoadStateView.
 */
package net.fenberen.android.dokidoki.followlist;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface FollowListView extends LoadStateView {

    void openProfile(User user);

    void stopRefreshing();

    /**
     * Returns the adapter so the presenter can drive every later change to the list.
     */
    BaseRecyclerAdapter setupList(final List<BaseItem> list);
}
