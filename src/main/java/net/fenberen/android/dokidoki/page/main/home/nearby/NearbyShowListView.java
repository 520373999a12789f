package net.fenberen.android.dokidoki.page.main.home.nearby;

import java.util.List;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelListView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of NearbyShowListFragment makes on it.
 */
public interface NearbyShowListView extends ChannelListView {

    BaseRecyclerAdapter createAdapter(List<BaseItem> items);

    void onShowItemClick(List<Show> shows, int position);

    void onRefreshComplete();

    void setLocationHintVisible(boolean visible);
}
