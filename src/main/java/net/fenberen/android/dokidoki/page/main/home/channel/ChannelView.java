/*
 * View contract that ChannelPresenter drives on top of ChannelListView: it adds show-detail and
 * URL navigation, adapter creation, list refresh, layout style and the activity entrance.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ChannelView extends ChannelListView
{
    void hideLoading();
    void openShowDetail(List<Show> shows, int index);
    void openUrl(String openUrl);
    BaseRecyclerAdapter createAdapter(List<BaseItem> items);
    void refreshListView();
    void setLayoutStyle(int layoutStyle);
    void showActivityEntrance(ActivityEntranceInfo entrance);

}
