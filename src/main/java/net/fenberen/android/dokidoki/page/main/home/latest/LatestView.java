/*
 * Callbacks for the latest screen. Beyond the load states from LoadStateView, they cover starting
 * and finishing refresh, scrolling to an item, replacing a pre-notice, opening the live player,
 * the pre-notice list or an activity entrance, and building the adapter.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface LatestView extends LoadStateView {

    void finishRefresh();

    void scrollToItem(int position);

    void updatePreNotice(int position, PreNoticeItem preNotice);

    void openLiveActivity(List<Show> shows, int position);

    BaseRecyclerAdapter createAdapter(List<BaseItem> items);

    void startRefresh();

    /** The show list changed: the grid spacing is laid out again from the first show row. */
    void refreshItemDecoration();

    void openPreNoticeList();

    void showActivityEntrance(ActivityEntranceInfo entranceInfo);
}
