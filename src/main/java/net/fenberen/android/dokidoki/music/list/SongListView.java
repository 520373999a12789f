package net.fenberen.android.dokidoki.music.list;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * One karaoke song list.
 */
public interface SongListView extends DokiView {

    /**
     * The presenter keeps the returned adapter for refreshes and load-more.
     */
    BaseRecyclerAdapter createAdapter(List<SongItem> songItems);

    void setTopLayoutVisible(boolean visible);

    void setTitleText(String title);

    void showEmptyState();

    void showLoadingState();

    void showLoadFailState();

    void showLoadSuccessState();
}
