package net.fenberen.android.dokidoki.music.list;

import android.os.Bundle;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.ArtistInfo;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.music.model.SongList;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * Loads one song list by page type:
 * 100 / 102 the room's song request list (viewer / broadcaster), 101 the viewer's collected
 * songs, 103 the songs the broadcaster sang in this show, 104 hot songs, 105 one artist's songs.
 * The room lists come whole; the others are paged.
 */
public class SongListPresenter extends DokiBasePresenter<SongListView> {

    private int pageType;
    private ArtistInfo artistInfo;
    private int page = 0;
    private BaseRecyclerAdapter adapter;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            pageType = extras.getInt("page_type");
            artistInfo = extras.getParcelable("singer_info");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.createAdapter(new ArrayList<SongItem>());
        // Only the hot (104) and artist (105) lists are pages of their own and show the top
        // layout, matching MusicExitChecker.
        boolean ownPage = pageType == 104 || pageType == 105;
        mView.setTopLayoutVisible(ownPage);
        if (pageType == 105 && artistInfo != null) {
            mView.setTitleText(artistInfo.name);
        }
        reload();
    }

    public int getPageType() {
        return pageType;
    }

    public void reload() {
        mView.showLoadingState();
        loadSongs(true);
    }

    /**
     * page counts successful loads. It starts at 0, a refresh resets it, and each success moves it
     * on, so the next load-more asks for page 1, then 2.
     */
    public void loadSongs(final boolean refresh) {
        if (refresh) {
            page = 0;
        }
        ApiCallback<SongList> callback = new ApiCallback<SongList>() {
            @Override
            public boolean allowResponse() {
                // Responses arriving after the view is gone are dropped.
                return mView != null;
            }

            @Override
            public void onSuccess(SongList result) {
                if (result == null || result.songList == null) {
                    // A null result ends any load-more with nothing. The empty state shows only
                    // when no rows are listed.
                    if (adapter.getItemCount() == 0) {
                        mView.showEmptyState();
                    }
                    adapter.onLoadMoreComplete(null);
                    return;
                }
                if (refresh) {
                    adapter.refreshList(ItemListFactory.toSongItems(result.songList, pageType));
                } else {
                    adapter.onLoadMoreComplete(ItemListFactory.toSongItems(result.songList, pageType));
                }
                page++;
                // Only the paged types offer load-more. The whole lists (100, 102, 103) also
                // advance page, but their requests never send it.
                if (isPaged() && result.hasMore == 1) {
                    adapter.canLoadMore();
                }
                if (adapter.getItemCount() > 0) {
                    mView.showLoadSuccessState();
                } else {
                    mView.showEmptyState();
                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failed refresh, or a failure with no rows, shows the fail page. A failed
                // load-more keeps the rows and offers retry in the footer.
                if (refresh || adapter.getItemCount() == 0) {
                    mView.showLoadFailState();
                } else {
                    adapter.retryOnLoadMore();
                }
            }
        };

        String roomId = LiveManager.getInstance().getRoomId();
        String showId = LiveManager.getInstance().getShowId();
        switch (pageType) {
            case 100:
            case 102:
                DokiApi.getSongList(roomId, showId, callback);
                break;
            case 101:
                DokiApi.getAudienceFavorites(roomId, showId, page, callback);
                break;
            case 103:
                DokiApi.getAnchorSongHistory(roomId, showId, callback);
                break;
            case 104:
                DokiApi.getHotSongs(page, callback);
                break;
            case 105:
                // Without artist info no request is made and the empty state replaces the loading
                // state.
                if (artistInfo != null) {
                    DokiApi.getSingerSongs(artistInfo.id, page, callback);
                } else {
                    mView.showEmptyState();
                }
                break;
            // Unknown page types send no request.
            default:
                mView.showEmptyState();
                break;
        }
    }

    private boolean isPaged() {
        return pageType == 101 || pageType == 104 || pageType == 105;
    }
}
