/*
 * Polls the new-anchor show list and, when it differs from a local copy of the shows, hands that
 * copy to showShowList. The constructor copies the given shows into its own LinkedList. The
 * callback merges each response into that list on a background thread, and the merge result
 * decides whether anything is shown.
 */
package net.fenberen.android.dokidoki.loop.task;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.ShowListRequest;
import net.fenberen.android.lib_core.thread.ThreadPlus;
import timber.log.Timber;

public class ShowListCompareAction extends ShowListRequest {
    /**
     * Owned copy that each response is compared and merged against; later changes to the caller's
     * list do not reach it.
     */
    private List<Show> shows = new LinkedList<>();
    private String sessionId;

    public ShowListCompareAction(List<Show> shows, String sessionId) {
        if (shows != null) {
            this.shows.addAll(shows);
        }
        this.sessionId = sessionId;
    }

    @Override
    public void doRequest() {
        requestShowList(sessionId, true, showListCallback);
    }

    private ApiCallback<ShowList> showListCallback = new ApiCallback<ShowList>() {

        @Override
        public void onSuccess(ShowList showList) {
            markNow();
            if (showList == null) {
                return;
            }
            new ThreadPlus(() -> {
                // mergeShowList runs off the callback's thread, and only a reported change calls
                // showShowList.
                if (mergeShowList(showList.shows, shows)) {
                    Timber.d("show list changed!");
                    showShowList(shows);
                }
            }, "show-list-compare", true).start();
        }

        @Override
        public void onFail(Throwable exception) {
            markNow();
        }
    };

    private void requestShowList(String sessionId, boolean isRefresh, ApiCallback<ShowList> callback) {
        Timber.d("request values: %s", isRefresh);

        // sessionId only decides whether the request is sent, and isRefresh is only logged;
        // neither goes to the server.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        DokiApi.getNewAnchorShows(callback);
    }
}
