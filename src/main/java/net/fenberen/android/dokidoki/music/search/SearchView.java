/*
 * Operations that SearchPresenter calls on its screen, in addition to the loading states inherited
 * from LoadStateView: switching search mode, showing the keyword, toggling the history area,
 * exposing the hot-tag layout and creating the result and history adapters.
 */
package net.fenberen.android.dokidoki.music.search;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.item.MusicSearchHistoryItem;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface SearchView extends LoadStateView {

    TagFlowLayout getTagLayout();

    void setSearchMode(boolean searching);

    void resetSearchState();

    void showKeyword(String keyword);

    BaseRecyclerAdapter createResultAdapter(List<SongItem> songList);

    void showContentAfterAnimation();

    void setHistoryVisible(boolean historyVisible);

    BaseRecyclerAdapter createHistoryAdapter(List<MusicSearchHistoryItem> historyList);
}
