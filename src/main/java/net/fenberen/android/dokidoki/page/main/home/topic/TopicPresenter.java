package net.fenberen.android.dokidoki.page.main.home.topic;

import android.os.Bundle;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.page.main.home.channel.ShowListPresenter;

/**
 * Shows of one topic (TopicShowListFragment): like NewAnchorPresenter, the page gets the list's
 * "url" and its "title" (the topic name) as arguments and loads the shows of that url.
 */
public class TopicPresenter extends ShowListPresenter<TopicShowView> {

    private String url;
    private String topicName;

    /**
     * The extras may be null. The url and the title then stay null, and a null url still goes to
     * the request.
     */
    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            url = extras.getString("url");
            topicName = extras.getString("title");
        }
    }

    public String getTopicName() {
        return topicName;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The adapter is created before reload because the load callbacks write into it.
        adapter = mView.createAdapter(buildItems(shows));
        reload();
    }

    @Override
    public void loadData(boolean isRefresh) {
        DokiApi.getDiscoverShows(url, new ApiCallback<ShowList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(ShowList result) {
                shows.clear();
                // A null result or a null show list counts as empty and leads to the empty view.
                if (result != null && result.shows != null) {
                    shows.addAll(result.shows);
                }
                adapter.refreshList(buildItems(shows));
                if (shows.isEmpty()) {
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // A failure keeps a list that is already shown and only shows the fail view when
                // nothing was loaded.
                if (shows.isEmpty()) {
                    mView.showLoadFailView();
                }
            }
        });
    }

    @Override
    protected void onItemAction(int position) {
        // The adapter position is not used as the index in shows. The show is looked up with
        // indexOf, and a show no longer in shows (index -1) is ignored.
        IFlexible item = adapter.getItem(position);
        if (item instanceof ShowItem) {
            int index = shows.indexOf(((ShowItem) item).getShow());
            if (index >= 0) {
                mView.onShowClick(shows, index);
            }
        }
    }
}
