/*
 * Polls the feed for the tab that holds the current live show and, when the feed's shows differ
 * from that tab's stored list, rebuilds LiveManager's pending shows from every tab.
 * showListsByIndex is the state that every step reads: doRequest finds the tab, the callback
 * converts the feed into a ShowList and compares it on a background thread through mergeShowList,
 * and showShowList flattens all tabs. selectedIndex is rewritten on each poll and read again when
 * the response arrives.
 */
package net.fenberen.android.dokidoki.loop.task;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.FeedContent;
import net.fenberen.android.dokidoki.bean.FeedContentData;
import net.fenberen.android.dokidoki.bean.FeedContentDataShow;
import net.fenberen.android.dokidoki.bean.FeedContentList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.ShowListRequest;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import timber.log.Timber;

public class FeedShowListAction extends ShowListRequest {
    private String userId;
    private String roomId;
    private int selectedIndex;
    /**
     * Tab lists keyed by position; lookups only walk keys 0 up to size minus one, so keys outside
     * that range are never visited.
     */
    private HashMap<Integer, ShowList> showListsByIndex;

    public FeedShowListAction(String userId, String roomId, int selectedIndex, HashMap<Integer, ShowList> showListsByIndex) {
        this.userId = userId;
        this.roomId = roomId;
        this.selectedIndex = selectedIndex;
        this.showListsByIndex = showListsByIndex;
    }

    /**
     * Returns the first tab whose shows contain the current show, or 0 when the map or the current
     * show is missing or no tab matches; with tabs 0 and 1 and the show only in tab 1, the result
     * is 1.
     */
    private int findCurrentIndex() {
        if (this.showListsByIndex == null) {
            return 0;
        }
        Show show = LiveManager.getInstance().getCurrentShow();
        if (show == null) {
            return 0;
        }

        for (int i=0; i<this.showListsByIndex.size(); ++i) {
            ShowList showList = this.showListsByIndex.get(i);
            if (showList != null && showList.shows != null && showList.shows.contains(show)) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void doRequest() {
        this.selectedIndex = findCurrentIndex();
        // roomId is passed as the filter argument of the feed request.
        requestFeedShows(userId, selectedIndex, roomId, feedCallback);
    }

    private ApiCallback<FeedContentList> feedCallback = new ApiCallback<FeedContentList>() {
        @Override
        public void onSuccess(FeedContentList feedContentList) {
            markNow();
            if (feedContentList == null || showListsByIndex == null) {
                return;
            }

            // The stored list of the tab chosen in doRequest is what the background merge compares
            // the feed against.
            ShowList showList = FeedShowListAction.this.showListsByIndex.get(selectedIndex);
            ShowList showListFromFeed = convertToShowList(feedContentList);
            if (showList == null || showListFromFeed == null) {
                return;
            }

            // 放到子线程
            new ThreadPlus(() -> {
                // Only a reported change triggers the rebuild of pending shows; an unchanged feed
                // leaves LiveManager untouched.
                if (mergeShowList(showListFromFeed.shows, showList.shows)) {
                    Timber.d("show list changed!");
                    showShowList(showList.shows);
                }
            }, "show-list-compare", true).start();
        }

        @Override
        public void onFail(Throwable exception) {
            markNow();
        }
    };

    /**
     * Collects the show of every FeedContentDataShow in every feed item, skipping null items,
     * empty contents, null shows and other content kinds. A null or empty feed gives an empty
     * list, not null.
     */
    private ShowList convertToShowList(FeedContentList feedContentList) {
        ShowList showList = new ShowList();
        showList.shows = new ArrayList<>();
        showList.layoutStyle = 1;
        showList.hasMore = false;

        if (feedContentList == null) {
            return showList;
        }

        if (feedContentList.list == null || feedContentList.list.isEmpty()) {
            return showList;
        }

        for (FeedContent feedContent : feedContentList.list) {
            if (feedContent == null) {
                continue;
            }

            if (feedContent.contents == null || feedContent.contents.isEmpty()) {
                continue;
            }

            for (FeedContentData feedContentData : feedContent.contents) {
                if (feedContentData instanceof FeedContentDataShow) {
                    Show show = ((FeedContentDataShow)feedContentData).show;
                    if (show != null) {
                        showList.shows.add(show);
                    }
                }
            }
        }

        return showList;
    }

    /**
     * A missing user id, a negative index or an empty filter logs an error and sends nothing, so
     * the callback never fires and no time is marked.
     */
    private void requestFeedShows(String userId, int index, String filter, ApiCallback<FeedContentList> callback) {
        Timber.d("request values: %s, %s, %s", userId, index, filter);

        if (TextUtils.isEmpty(userId) || index < 0 || TextUtils.isEmpty(filter)) {
            Timber.e("error parameter");
            return;
        }

        DokiApi.getFeedContentList(userId, index, filter, callback);
    }

    @Override
    protected boolean mergeShowList(List<Show> shows, List<Show> stores) {
        // 仅当选中索引在列表范围内时才比较
        if (this.showListsByIndex != null && this.showListsByIndex.size() > this.selectedIndex) {
            // Delegates only when selectedIndex is below the map size; otherwise it reports no
            // change, which also keeps showShowList from running.
            return super.mergeShowList(shows, stores);
        } else {
            return false;
        }
    }

    @Override
    protected void showShowList(List<Show> shows) {
        if (this.showListsByIndex == null) {
            Timber.e("error parameter");
            return;
        }

        // Ignores the shows argument and joins every tab in key order 0 to size minus one: tab 0
        // with 3 shows and tab 1 with 2 gives 5 pending shows, tab 0's first.
        List<Show> lives = new ArrayList<>();
        for (int i=0; i<this.showListsByIndex.size(); ++i) {
            ShowList live = this.showListsByIndex.get(i);
            if (live != null && live.shows != null) {
                lives.addAll(live.shows);
            }
        }
        LiveManager.getInstance().setPendingShows(lives);
    }
}
