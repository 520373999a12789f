/*
 * Adds to ChannelListView the calls NearbyPresenter makes to build the grid adapter, end a pull
 * refresh, open a chosen show and toggle the empty view.
 */
package net.fenberen.android.dokidoki.page.main.nearby;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelListView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface NearbyView extends ChannelListView {
    BaseRecyclerAdapter createAdapter(List<BaseItem> items);

    void stopRefreshing();

    void openShow(List<Show> shows, int index);

    void setEmptyViewVisible(boolean visible);
}
