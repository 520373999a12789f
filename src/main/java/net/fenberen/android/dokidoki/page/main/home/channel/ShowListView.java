package net.fenberen.android.dokidoki.page.main.home.channel;

import java.util.List;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of ShowListFragment makes on it.
 */
public interface ShowListView extends ChannelListView {

    /**
     * The presenter keeps the returned adapter and calls refreshList, onLoadMoreComplete and
     * canLoadMore on it.
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> items);

    void stopRefreshing();

    void stopLoadingMore();

    void openShowLive(List<Show> shows, int position);

    void showToast(String message);

    /**
     * Called with the server's layoutStyle after each successful refresh.
     */
    void setLayoutType(int type);

    void showActivityEntrance(ActivityEntranceInfo info);
}
