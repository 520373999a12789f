/*
 * Polls the show list of one category for a room and merges it into the matching entry of a
 * caller-supplied map of lists keyed by index. Each round, doRequest first recomputes
 * selectedIndex as the index whose list holds the current show, then requests that index. On
 * success the merge runs on a background thread. When something changed, showShowList flattens
 * every category's list in index order and gives the result to LiveManager as pending shows. The
 * map is read and modified in place.
 */
package net.fenberen.android.dokidoki.loop.task;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.ShowListRequest;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import timber.log.Timber;

public class ShowCategoryPollTask extends ShowListRequest {

    // HashMap<Integer: index of category list, ShowList>
    private HashMap<Integer, ShowList> showLists;
    private String category;
    /**
     * Overwritten at the start of every doRequest, so the constructor value is replaced on the
     * first round. The success callback reads it again when a response arrives.
     */
    private int selectedIndex;
    private String roomId;

    public ShowCategoryPollTask(String roomId, String category, int selectedIndex, HashMap<Integer, ShowList> lists) {
        this.roomId = roomId;
        this.category = category;
        this.selectedIndex = selectedIndex;
        this.showLists = lists;
    }

    @Override
    public void doRequest() {
        // Recomputed before the request so that the response merges into the list that now holds
        // the current show. For example, if that show sits under key 2, type 2 is requested.
        selectedIndex = startRequestJ();
        // Request the list of current selection according to the top
        requestShowList(roomId, selectedIndex, category, showListCallback);
    }

    // Index of the category list that contains the current show, 0 if none does
    private int startRequestJ() {
        if (showLists == null) {
            return 0;
        }
        Show currentShow = LiveManager.getInstance().getCurrentShow();
        if (currentShow == null) {
            return 0;
        }
        for (int i = 0; i < showLists.size(); i++) {
            ShowList showList = showLists.get(i);
            // contains depends on Show's equals. When the show appears in several lists, the
            // lowest index wins.
            if (showList != null && showList.shows != null &&
                    showList.shows.contains(currentShow)) {
                return i;
            }
        }
        return 0;
    }


    @Override
    protected boolean mergeShowList(List<Show> newCache, List<Show> oldCache) {
        // Rejects a selectedIndex outside the map's size. For example, with 3 lists an index of 3
        // returns false, so nothing is shown.
        if (showLists == null || showLists.size() <= selectedIndex) {
            return false;
        }
        return super.mergeShowList(newCache, oldCache);
    }

    @Override
    protected void showShowList(List<Show> shows) {
        if (showLists == null) {
            Timber.e("error parameter");
            return;
        }
        // Combine the lists of all categories into a list and pass it to the LiveManager
        List<Show> pendingShows = new ArrayList<>();
        // Reads keys 0 through size-1, so pendingShows follows index order; null lists and null
        // show lists are skipped.
        for (int i = 0; i < showLists.size(); i++) {
            ShowList showList = showLists.get(i);
            if (showList != null && showList.shows != null) {
                pendingShows.addAll(showList.shows);
            }
        }
        LiveManager.getInstance().setPendingShows(pendingShows);
    }

    private void requestShowList(String roomId, int type, String category, ApiCallback<ShowList> callback) {

        // An empty room id or category, or a negative type, sends nothing. The callback then never
        // runs, so markNow is skipped for that round.
        if (TextUtils.isEmpty(roomId) || type < 0 || TextUtils.isEmpty(category)) {
            return;
        }

        DokiApi.requestShowList2(roomId, type, category, callback);
    }

    private ApiCallback<ShowList> showListCallback = new ApiCallback<ShowList>() {
        @Override
        public void onSuccess(ShowList showList) {
            markNow();
            if (showList == null || showLists == null) {
                return;
            }
            // The target list is resolved here, before the thread starts, using selectedIndex as
            // it stands when the response arrives.
            ShowList tmpList = showLists.get(selectedIndex);
            if (tmpList == null) {
                return;
            }
            new ThreadPlus(() -> {
                // Get the new display list
                if (mergeShowList(showList.shows, tmpList.shows)) {
                    Timber.d("show list changed!", new Object[0]);
                    // Display the new List in the live room
                    showShowList(tmpList.shows);
                }
            }, "show-list-compare", true).start();
        }

        @Override
        public void onFail(Throwable e) {
            markNow();
        }
    };
}
