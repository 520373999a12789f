package net.fenberen.android.dokidoki.page.child.history;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.item.HistoryItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of HistoryFragment makes on it.
 */
public interface HistoryView extends DokiView {

    /**
     * The presenter keeps the returned adapter for all later row changes.
     */
    BaseRecyclerAdapter<HistoryItem> showHistoryList(List<HistoryItem> historyItemList);

    /**
     * count is the number of shows loaded so far.
     */
    void showPlaybackCount(int count);

    void showTabs();

    void hideTabs();

    void openReplayDetails();

    void showEmptyView();

    void showLoading();

    void showLoadFailed();

    void showLoadSucceeded();
}
