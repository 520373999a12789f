/*
 * Keeps a local copy of the live show list and refreshes it from getLiveShowList each round. The
 * response is merged into the copy on a background ThreadPlus thread through mergeShowList. When
 * that reports a change, showShowList is called with the updated copy.
 */
package net.fenberen.android.dokidoki.loop.task;

import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.ShowListRequest;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import timber.log.Timber;

public class ShowCachePollTask extends ShowListRequest {

    /**
     * The constructor copies the caller's items into this list, so later changes to the passed
     * list do not reach it. A null argument leaves it empty.
     */
    private List<Show> shows = new LinkedList<>();

    public ShowCachePollTask(List<Show> shows) {
        if (shows != null) {
            this.shows.addAll(shows);
        }
    }

    @Override
    public void doRequest() {
        requestShows(showListCallback);
    }

    private void requestShows(ApiCallback<ShowList> callback){
        DokiApi.getLiveShowList(callback);
    }

    private ApiCallback<ShowList> showListCallback = new ApiCallback<ShowList>() {

        @Override
        public void onSuccess(ShowList showListData) {
            // Marked before the null check, so an empty response still counts as a poll.
            markNow();
            if (showListData == null) {
                return;
            }
            // Each non-null response starts its own thread, named show-list-compare, for the merge
            // and comparison.
            new ThreadPlus(() -> {
                // Get new display list
                if (mergeShowList(showListData.shows, shows)) {
                    Timber.d("show list changed!", new Object[0]);
                    showShowList(shows);
                }
            }, "show-list-compare", true).start();
        }

        @Override
        public void onFail(Throwable e) {
            markNow();
        }
    };
}
