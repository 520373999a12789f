package net.fenberen.android.dokidoki.music.search;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.item.MusicSearchHistoryItem;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * The song search screen: option pane (history and hot tags) and result pane.
 */
public interface MusicSearchView extends DokiView {

    BaseRecyclerAdapter setHistoryAdapter(List<MusicSearchHistoryItem> list);

    BaseRecyclerAdapter setResultAdapter(List<SongItem> list);

    TagFlowLayout getTagLayout();

    void setResultShown(boolean isShow);

    void setKeyword(String str);

    void setHistoryVisible(boolean isShow);

    void hideInput();

    void showInput();

    void showEmptyState();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();
}
