/*
 * Loads and tracks the show list for one url. onExtras must run before onViewCreated.
 * onViewCreated builds an empty adapter through the view, shows loading, asks ChannelDataManager
 * for the url's shows and registers for events. Results arrive as LatestShowsEvent on the main
 * thread and replace the shows list and the adapter contents. One click listener sends card taps
 * to the live room and avatar taps to the profile.
 */
package net.fenberen.android.dokidoki.page.main.home.newanchor;

import android.os.Bundle;
import android.view.View;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelDataManager;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestShowsEvent;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewAnchorPresenter extends AppPresenter<NewAnchorView> {

    private String url;
    private String title;
    private String tag;
    private BaseRecyclerAdapter adapter;

    /**
     * The same instance is handed to openLiveActivity; it is cleared and refilled on each matching
     * event.
     */
    private final List<Show> shows = new ArrayList<>();

    public void openShow(int position) {
        Logger.onEvent("home_find", "click_" + tag + "_page_show");
        IFlexible iFlexible = adapter.getItem(position);
        if (!(iFlexible instanceof NewAnchorItem)) {
            return;
        }

        Show show = ((NewAnchorItem) iFlexible).getShow();
        // Index in shows, found by equals, not the adapter position; a show missing from the list
        // opens nothing.
        int index = shows.indexOf(show);
        if (index < 0) {
            return;
        }

        mView.openLiveActivity(url, shows, index);

    }

    public void reload() {
        // Unlike refresh, reload first switches to the loading view; refresh relies on the pull
        // indicator.
        mView.showLoadingView();
        ChannelDataManager.getInstance().loadLatestShows(url);
    }

    public void refresh() {
        ChannelDataManager.getInstance().loadLatestShows(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscoverScrollListEvent(LatestShowsEvent event) {
        // Events for other urls are dropped; url must be non-null here or equals throws.
        if (!event.isValid() || !url.equals(event.tag)) {
            return;
        }

        shows.clear();
        // A null or empty list leaves shows empty, which selects the empty view below.
        if (event.showList!=null && event.showList.shows!=null && event.showList.shows.size()>0) {
            shows.addAll(event.showList.shows);
            adapter.refreshList(ItemListFactory.toNewAnchorItems(shows, clickListener));
        }

        if (shows.size() == 0) {
            mView.showEmptyView();
        } else {
            mView.showLoadSuccessView();
        }

        // Called on every matching event; finishRefresh itself acts only during an active pull.
        mView.finishRefresh();
    }

    View.OnClickListener clickListener = view -> {

        // Views without an Integer item_position tag act as position 0.
        int position = view.getTag(R.id.item_position) instanceof Integer ? (Integer) view.getTag(R.id.item_position) : 0;

        // Ids other than cardLayout and avatar are ignored.
        switch (view.getId()) {
            case R.id.cardLayout:
                openShow(position);
                break;
            case R.id.avatar:
                openUserProfile(position);
                break;
        }
    };

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        this.url = extras.getString("url");
        this.title = extras.getString("title");
        this.tag = extras.getString("tag");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The adapter starts from the still-empty shows list, so the grid is blank until the first
        // event.
        adapter = mView.createAdapter(ItemListFactory.toNewAnchorItems(shows, clickListener));
        mView.setTitle(title);
        mView.showLoadingView();
        ChannelDataManager.getInstance().loadLatestShows(url);

        // Paired with the unregistration in onDestroy.
        EventManager.registerDefaultEvent(this);
    }

    public void openUserProfile(int idx) {
        // 未登录去登录
        if(AccountManager.getInstance().loginIfNeeded("home_bottom_find")){
            return;
        }

        IFlexible iFlexible = adapter.getItem(idx);
        // Only NewAnchorItem entries open a profile; this adapter holds NewAnchorItem entries.
        if (iFlexible instanceof NewAnchorItem) {
            mView.openUserProfile(((NewAnchorItem) iFlexible).getShow().user);
        }
    }
}
