/*
 * Declares the callbacks a follow-list screen adds to the channel-list view: building an adapter
 * from items, showing shows with a total count, empty and loading states, load-more and refresh
 * completion.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelListView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * 关注页列表接口
 */
public interface FollowListView extends ChannelListView {
    BaseRecyclerAdapter createAdapter(List<BaseItem> data);
    void showShows(List<Show> shows, int totalCount);
    void showEmptyView2();
    void showLoading();
    void loadMore();
    void onRefreshComplete();
}
