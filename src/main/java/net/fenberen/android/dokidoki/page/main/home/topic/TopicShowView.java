package net.fenberen.android.dokidoki.page.main.home.topic;

import java.util.List;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelListView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of TopicShowListFragment makes on it.
 */
public interface TopicShowView extends ChannelListView {

    /**
     * The presenter keeps the returned adapter and refreshes its items on each load.
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> itemList);

    /**
     * Gets the whole show list along with the tapped index.
     */
    void onShowClick(List<Show> list, int position);
}
