/*
 * Loads the logged-in user's followed live shows into an adapter. When that list comes back empty,
 * it switches to a paged list of suggested anchors with follow buttons. onViewCreated builds the
 * adapter, starts the first load if the user is logged in, and registers for login, logout and
 * open events; onDestroy unregisters them. Fetched shows are merged into the inherited shows list,
 * while suggestedUsers and page track the suggested list. Clicks on suggested items pass through
 * one listener that dispatches by view id to handlers, which read the User and position from view
 * tags.
 */
package net.fenberen.android.dokidoki.page.main.home.follow;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker2;
import net.fenberen.android.dokidoki.bean.AnchorList;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.ShowList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.event.OpenEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.PIRoomHelper;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelListPresenter;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowListPresenter extends ChannelListPresenter<FollowListView> {
    /**
     * Wall-clock milliseconds of the last refresh, written by refreshList and tryRefreshList3.
     * Starting at 0 lets the first tryRefreshList3 call pass its interval check.
     */
    private long lastRefreshTime = 0;
    /**
     * Suggested anchors gathered across all loaded pages; cleared on a refreshing load and read by
     * follow-all to collect user ids.
     */
    protected List<User> suggestedUsers = new ArrayList<>();
    /**
     * Next page index sent to getRecommendAnchors; reset to 0 on refresh and advanced only after a
     * successful page.
     */
    protected int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration done at the end of onViewCreated.
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Ignored when the view is gone or not active, so a login while the page is in the
        // background starts no load here.
        if (mView != null && mView.isPageActive()) {
            if (!event.isValid()) {
                return;
            }

            mView.showLoadingView();
            loadData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LoginStateEvent event) {
        if (mView == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }

        // A valid LoginStateEvent with enabled false is treated as a logout and replaces the list
        // with the empty view; enabled true changes nothing here.
        if (!event.enabled) {
            mView.showEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListEvent(OpenEvent event) {
        if (mView == null) {
            return;
        }
        if (!event.isValid()) {
            return;
        }

        // When logged in, refreshList reloads only if no shows are cached; otherwise it just ends
        // the refresh state.
        if (AccountManager.getInstance().isLogin()) {
            refreshList();
        } else {
            mView.showEmptyView();
        }
    }

    @Override
    protected void onViewCreated(final Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The adapter is built from the current shows before any request, so it exists by the time
        // loadData callbacks use it.
        adapter = mView.createAdapter(buildItems(shows));

        if (AccountManager.getInstance().isLogin()) {
            mView.showLoadingView();
            loadData(true);
        } else {
            mView.showEmptyView();
        }

        // Registration comes after the first load has started; events posted before this point are
        // not received.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void loadData(final boolean refresh) {
        // When logged out, returns without a request or any view change.
        if (!AccountManager.getInstance().isLogin()) return;

        DokiApi.getLiveShowList(new ApiCallback<ShowList>() {
            @Override
            public boolean allowResponse() {
                // Responses arriving after the view is detached are dropped.
                return mView != null;
            }

            @Override
            public void onSuccess(ShowList showList) {
                if (refresh) {
                    // On refresh the cached shows are cleared first, so the response is compared
                    // against an empty list.
                    shows.clear();
                }

                if (showList.shows == null) {
                    showList.shows = new ArrayList<Show>();
                }

                // Only the shows that CommonUtils.difference returns are appended. A load-more
                // passes just those to the adapter, while a refresh rebuilds from the whole list.
                List<Show> newShows = CommonUtils.difference(shows, showList.shows);
                shows.addAll(newShows);


                if (refresh) {
                    adapter.refreshList(buildItems(shows));
                } else {
                    adapter.onLoadMoreComplete(buildItems(newShows));
                }
                // The same refresh flag is passed on, so an empty refresh restarts suggested
                // anchors from page 0.
                if (shows.isEmpty()) {
                    //空的话，需要加载推荐主播
                    loadSuggestedAnchors(refresh);
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable t) {
                // With nothing loaded the failure page is shown; with shows already listed they
                // stay visible and load-more is re-offered for retry.
                if (shows.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    mView.showLoadSuccessView();
                    adapter.retryOnLoadMore();
                }
            }

            @Override
            public void onEnd() {
                mView.showLoading();
            }
        });
    }

    public void loadSuggestedAnchors(final boolean refresh) {
        if (refresh) {
            // A refresh restarts paging; a load-more uses the page left by the last success.
            page = 0;
        }
        DokiApi.getRecommendAnchors(page, new ApiCallback<AnchorList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(AnchorList anchorList) {
                if (refresh) {
                    suggestedUsers.clear();
                }
                // A null user list from the server becomes empty, so the empty state is still
                // shown.
                if (anchorList.users == null) {
                    anchorList.users = new ArrayList<User>();
                }
                // Appended, not replaced, so follow-all covers every page loaded so far.
                suggestedUsers.addAll(anchorList.users);

                List<BaseItem> items = new ArrayList<>();

                if (refresh) {
                    // A refresh rebuilds the list with a NoFollowLiveItem header first. For
                    // example, 4 users give 5 items, the header plus 4 anchors, while 0 users give
                    // a single header built with the extra true flag.
                    if(suggestedUsers != null && !suggestedUsers.isEmpty()) {
                        items.add(new NoFollowLiveItem(null, itemClickListener2));
                        items.addAll(ItemListFactory.toRecommendAnchorItems(anchorList.users, itemClickListener2));
                    } else {
                        items.add(new NoFollowLiveItem(null, itemClickListener2, true));
                    }

                    adapter.refreshList(items);
                } else {
                    // Load-more appends only this page's anchors, with no header.
                    adapter.onLoadMoreComplete(ItemListFactory.toRecommendAnchorItems(anchorList.users, itemClickListener2));
                }

                // canLoadMore is called only when has_more equals 1.
                if (anchorList.has_more == 1) {
                    adapter.canLoadMore();
                }
                mView.showLoadSuccessView();
                // Because the index advances only on success, a failed page is requested again on
                // the next load.
                page ++;
            }
        });
    }

    /**
     * One listener is shared by every suggested item and dispatches on the clicked view's id;
     * unmatched ids are ignored.
     */
    private View.OnClickListener itemClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.follow_button:
                    onFollowButtonClick(v);
                    break;
                case R.id.follow_all:
                    onFollowAllClick(v);
                    break;
                case R.id.live_entry:
                    onLiveEntryClick(v);
                    break;
                case R.id.profile:
                    openUserProfile(v);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemAction(int position) {
        // Hands the full shows list and the tapped index to the view, then logs the click.
        mView.showShows(shows, position);
        Logger.onEvent("home_followed", "click_show");
    }

    public void onFollowButtonClick(View view) {
        if (!(view.getTag(R.id.item_user) instanceof User)) return;
        User user = (User) view.getTag(R.id.item_user);
        // A relation of follow-target or follow-both leads to unfollow; any other relation leads
        // to follow.
        if (user.relation == User.RELATION_FOLLOW_TARGET || user.relation == User.RELATION_FOLLOW_BOTH) {
            unfollowSuggestedUser(view);
        } else {
            followSuggestedUser(view);
        }
    }

    public void onLiveEntryClick(View view) {
        if (view.getTag(R.id.item_user) instanceof User) {
            User user = (User) view.getTag(R.id.item_user);
            // Users who are not live are ignored. While the current user is broadcasting, a toast
            // is shown instead of opening the room.
            if (user.isLive()) {
                if(LiveManager.getInstance().isBroadcaster()) {
                    ToastUtils.showToast(view.getContext().getString(2131822178));
                } else {
                    BaseLiveActivity.open(view.getContext(), user.showId, user.roomId, false, "follow_feed_recommend_anchor");
                }
            }
        }
    }

    public void onFollowAllClick(final View v) {
        if(v == null) return;

        // Nothing to follow, so the click is ignored and the button stays enabled.
        if(suggestedUsers == null || suggestedUsers.isEmpty()) return;

        // The button is disabled and dimmed during the request, and both success and failure
        // restore it.
        v.setClickable(false);
        v.setAlpha(0.5f);

        // Ids follow suggestedUsers order; 3 suggested users give an array of length 3.
        String[] ids = new String[suggestedUsers.size()];
        for (int i = 0; i < suggestedUsers.size(); i++) {
            ids[i] = suggestedUsers.get(i).uid;
        }
        DokiApi.followUsers(ids, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "suggest_follow_tab", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object o) {
                ToastHelper.show(ResUtils.getString(2131820712));
                v.setClickable(true);
                v.setAlpha(1f);
                // Every suggested user is marked followed locally and the list is rebuilt as
                // header plus anchors. Followed shows are then reloaded with refresh true; if they
                // come back empty, loadSuggestedAnchors starts again from page 0.
                for (User user : suggestedUsers) {
                    user.relation = User.RELATION_FOLLOW_TARGET;
                }

                List<BaseItem> items = new ArrayList<>();
                // 全部关注按钮
                items.add(new NoFollowLiveItem(null, itemClickListener2));
                items.addAll(ItemListFactory.toRecommendAnchorItems(suggestedUsers, itemClickListener2));
                adapter.refreshList(items);
                // 刷新关注列表
                mView.showLoadingView();
                loadData(true);
            }

            @Override
            public void onFail(Throwable t) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
                v.setClickable(true);
                v.setAlpha(1f);
            }
        });
    }

    private void followSuggestedUser(final View view) {
        // Both tags must be present with the right types; otherwise the click does nothing.
        if (!(view.getTag(R.id.position) instanceof Integer))   return;
        if (!(view.getTag(R.id.item_user) instanceof User)) return;

        final int position = (Integer) view.getTag(R.id.position);
        final User user = (User) view.getTag(R.id.item_user);
        DokiApi.followUser(user.uid, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "suggest_follow_tab", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object o) {
                // On success the local relation changes, the item at the tagged position is
                // replaced, and a PreNoticeEvent with true is posted.
                user.relation = User.RELATION_FOLLOW_TARGET;
                adapter.updateItem(position, new RecommendAnchorItem(user, itemClickListener2), null);
                EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, true));
            }
        });
    }

    private void unfollowSuggestedUser(final View view) {
        if (!(view.getTag(R.id.position) instanceof Integer))   return;
        if (!(view.getTag(R.id.item_user) instanceof User)) return;

        final int position = (Integer) view.getTag(R.id.position);
        final User user = (User) view.getTag(R.id.item_user);
        DokiApi.unfollowUser(user.uid, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "suggest_follow_tab", new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object o) {
                // On success the relation is reset to unknown, the item is replaced, and a
                // PreNoticeEvent with false is posted.
                user.relation = User.RELATION_FOLLOW_UNKNOW;
                adapter.updateItem(position, new RecommendAnchorItem(user, itemClickListener2), null);

                EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, false));
            }
        });
    }

    public void openUserProfile(View view) {
        if (!(view.getTag(R.id.item_user) instanceof User)) return;
        User user = (User) view.getTag(R.id.item_user);

        // When loginIfNeeded returns true the profile is not opened.
        if (AccountManager.getInstance().loginIfNeeded("follow")) {
            return;
        }

        // The profile opens only when the context is a BaseActivity.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity)mContext).startFromRoot(BaseProfileFragment.newInstanceForUser(user));
        }
    }

    public void refreshList() {
        Logger2.debug("doRefreshList()");
        // Recorded before loading, so tryRefreshList3 measures its interval from this call.
        lastRefreshTime = System.currentTimeMillis();
        // With no cached shows it shows loading and does a full load; with cached shows it sends
        // no request and only ends the view's refresh state.
        if (CollectionUtils.isEmpty(shows)) {
            mView.showLoadingView();
            loadData(true);
            Logger2.debug("doRefreshList() : do refresh empty list : follow");
        } else if (!CollectionUtils.isEmpty(shows)) {
            mView.onRefreshComplete();
            Logger2.debug("doRefreshList() : do refresh not empty list : follow");
        }
    }

    public void tryRefreshList3() {
        long now = System.currentTimeMillis();
        long interval = now - lastRefreshTime;
        Logger2.debug("tryRefreshList() interval : " + interval);
        // The configured interval is multiplied by 1000 as a long to compare with milliseconds.
        // With a value of 30 the threshold is 30000, so a call 20000 ms after the last refresh
        // does nothing and leaves lastRefreshTime unchanged.
        if (CollectionUtils.isEmpty(shows) && interval >= ClientConfigManager.getInstance().getConfig().minimum_followed_refresh_interval * 1000L) {
            lastRefreshTime = now;
            mView.showLoadingView();
            loadData(true);
            Logger2.debug("tryRefreshList() : do refresh empty list : follow");
        } else if (!CollectionUtils.isEmpty(shows) && interval >= ClientConfigManager.getInstance().getConfig().minimum_followed_refresh_interval * 1000L) {
            lastRefreshTime = now;
            mView.onRefreshComplete();
            Logger2.debug("tryRefreshList() : do refresh not empty list : follow");
        }
    }

    public void loadMoreShows() {
        // When logged out, load-more is closed with null and no request is made.
        if (!AccountManager.getInstance().isLogin()) {
            adapter.onLoadMoreComplete(null);
            return;
        }
        // Once shows exist, load-more is closed with null; only the suggested anchor list pages
        // through here.
        if (shows != null && !shows.isEmpty()) {
            adapter.onLoadMoreComplete(null);
            return;
        }
        //空的话，需要加载推荐主播
        loadSuggestedAnchors(false);
    }

    public void reset() {
        mView.loadMore();
    }

    public void reloadShows() {
        loadData(true);
    }


    public void showLoginPrompt() {
        // The empty view variant is shown only when loginIfNeeded returns false.
        if (!AccountManager.getInstance().loginIfNeeded("follow")) {
            mView.showEmptyView2();
        }
    }

    public void loadIfLoggedIn() {
        // Loads only when loginIfNeeded returns false, showing loading first.
        if (!AccountManager.getInstance().loginIfNeeded("follow")) {
            mView.showLoadingView();
            loadData(true);
        }
    }

    public int getRefreshInterval() {
        return 500;
    }

    public void reportShowViewed(int position) {
        // A negative position or an empty or null list logs nothing.
        if (position < 0 || shows == null || shows.isEmpty()) {
            return;
        }

        // Uses a 1-based count, so position 0 logs "count_1". This is logged even when the
        // position is past the end of the list.
        EventTracker2.getInstance().logEvent("home_followslist", "count_" + (position + 1));

        // The detailed view event and play URL preload happen only for positions inside the list.
        if (position < shows.size()) {
            Show show = shows.get(position);
            HashMap<String, String> event = new HashMap<>();
            event.put("room_id", show.roomId);
            event.put("show_id", show.showId);
            event.put("show_type", String.valueOf(show.type));
            // logExtra is serialized to a JSON string for the event map.
            event.put("log_extra", JacksonUtils.writeValueAsString(show.logExtra));
            AppLog.onEvent("audience_live_room", "view", event);

            PIRoomHelper.preloadPlayUrl(show);
        }
    }
}
