/*
 * Drives a list of scheduled live notices. It loads pages from one of two endpoints, merges them
 * into `items` and mirrors that list as adapter rows. It routes row clicks by view id to profile,
 * live room, notice or follow actions. Follow changes go through `DokiApi`, then update the row
 * and post a `PreNoticeEvent`, which every registered list handles in `onFollowEvent`. `onExtras`
 * must set `listType` before `onViewCreated` builds the adapter, registers for events and starts
 * the first load; `onDestroy` undoes the registration.
 */
package net.fenberen.android.dokidoki.prenotice.list;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeList;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfileFragment;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A presenter for a list of PreNotice items
 *
 * The view of this presenter is PreNoticeListView
 *
 */
public class PreNoticeListPresenter extends AppPresenter<PreNoticeListView>{

    /**
     * Click handlers use a row's position as an index into this list, so adapter rows must stay in
     * the same order as these items.
     */
    public List<PreNoticeItem> items = new ArrayList<>();
    /**
     * A value of 100 selects the recommend endpoint; 101 marks the list that needs a logged-in
     * user; every other value loads the follow endpoint.
     */
    protected int listType;
    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    protected BaseRecyclerAdapter adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated so no events reach this presenter after it
        // is destroyed.
        EventManager.unregisterDefaultEvent(this);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // getInt yields 0 when the key is missing; 0 is neither 100 nor 101, so such a list loads
        // the follow endpoint without the login gate.
        listType = extras.getInt("bundle_prenotice_list_type");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(PreNoticeEvent event) {
        // Nothing to update when the page is gone or no items have loaded yet.
        if(mView == null || !mView.isPageValid() || items == null || items.size() == 0 ){
            return;
        }
        if(!event.isValid()){
            return;
        }

        // The index is raised before any skip, so it always equals the item's position; the third
        // item, for example, is at index 2 even if an earlier one had no user.
        int index = -1;
        for(PreNoticeItem item : items){
            index++;
            if(item.mUser == null || item.mUser.uid == null){
                continue;
            }
            // Only the first item whose uid matches the event content is updated; the loop stops
            // there.
            if(item.mUser.uid.equals(event.content)){
                item.mUser.relation = User.RELATION_FOLLOW_TARGET;
                // The row is redrawn at whatever position the match is found.
                if(index >= 0) {
                    adapter.updateItem(index, new PreNoticeListItem(item, listType, itemClickListener), null);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Only the list of type 101 reloads on login, and only while its page is active.
        if(listType != 101 ||
                mView == null || !mView.isPageActive())
            return;
        if(!event.isValid()){
            return;
        }

        mView.showLoadingView();
        // A full reload from the current time, since a refresh with direction 1 does not anchor on
        // any existing item.
        loadData(true, 1);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mView.showLoadingView();
        // Rows are built from the current items, which are empty on first creation, so the adapter
        // starts empty until loadData fills it.
        adapter = mView.createAdapter(createListItems());
        // Registering before the login check lets a type 101 list that shows the empty view still
        // receive the later login event and load then.
        EventManager.registerDefaultEvent(this);

        if(listType == 101 &&
                !AccountManager.getInstance().isLogin()){
            mView.showEmptyView();
            return;
        }
        loadData(true, 1);
    }

    /**
     * Convert a list of PreNoticeItem to a list of PreNoticeListItem
     */
    private List<PreNoticeListItem> createListItems() {
        // Returns an empty list when items is null or empty.
        List<PreNoticeListItem> listItems = new ArrayList<>();
        if(items != null && !items.isEmpty()){
            for(PreNoticeItem item : items){
                listItems.add(new PreNoticeListItem(item, listType, itemClickListener));
            }

        }
        return listItems;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without an Integer tag falls back to position 0, so its click acts on the
            // first item.
            int position = 0;
            if (v.getTag() instanceof Integer)
                position = (int) v.getTag();

            // The tapped view's id decides the action; ids not listed are ignored.
            switch (v.getId()) {
                case R.id.iv_portrait:
                    openUserProfile(position);
                    break;
                case R.id.notice_button:
                    cancelNotice(position);
                    break;
                case R.id.root_view:
                    openLiveRoom(position);
                    break;
                case R.id.follow_button:
                    onFollowClick(position);
                default:
                    break;
            }
        }
    };


    /**
     * Follow a user
     */
    private void follow(final int position){
        // When loginIfNeeded returns true, no request is sent, so this flips back the selection
        // that onFollowClick set before calling here, just as onEnd does after a request.
        if(AccountManager.getInstance().loginIfNeeded("schedule")){
            adapter.toggleSelection(position);
            return;
        }

        PreNoticeItem item = items.get(position);
        if(item == null || item.mUser == null || !User.isValid(item.mUser))
            return;

        final User user = item.mUser;

        if(user == null) return;

        DokiApi.followUser(user.uid, user.showId, user.roomId, "app_charts", new ApiCallback<Object>() {

            @Override
            public boolean allowResponse() {
                // Responses are dropped once the view is gone.
                return mView != null;
            }

            @Override
            public void onSuccess(Object respObj) {
                if(mView == null) return;

                if (user != null) {
                    // The relation is changed on the shared User object, so the rebuilt row reads
                    // the new state; the posted event lets other registered lists mark the same
                    // uid as followed.
                    user.relation = User.RELATION_FOLLOW_TARGET;
                    adapter.updateItem(position, new PreNoticeListItem(item, listType, itemClickListener), null);
                    EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, true));
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Any failure shows the same no-network toast.
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }

            @Override
            public void onEnd() {
                // Flips the selection back once the request ends, clearing the mark onFollowClick
                // set.
                adapter.toggleSelection(position);
            }
        });
    }

    /**
     * Unfollow a user
     */
    private void unfollow(final int position) {
        if(AccountManager.getInstance().loginIfNeeded("schedule")){
            adapter.toggleSelection(position);
            return;
        }

        PreNoticeItem item = items.get(position);
        if(item == null || item.mUser == null || !User.isValid(item.mUser))
            return;

        final User user = item.mUser;

        if(user == null) return;

        DokiApi.unfollowUser(user.uid, user.showId, user.roomId, "app_charts", new ApiCallback<Object>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object respObj) {
                if(mView == null) return;

                // Other registered lists receive this event with the uid; the false flag records
                // an unfollow.
                EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, false));
                // Resetting the relation makes isFollowing false, so the next follow tap on this
                // row calls follow.
                user.relation = User.RELATION_FOLLOW_UNKNOW;
                adapter.updateItem(position, new PreNoticeListItem(item, listType, itemClickListener), null);
            }

            @Override
            public void onFail(Throwable error) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoNetwork));
            }

            @Override
            public void onEnd() {
                adapter.toggleSelection(position);
            }
        });
    }

    public void onFollowClick(int position){
        // Guards against a stale tap after the list has shrunk.
        if(items == null ||
                position >= items.size()){
            return;
        }

        User me = items.get(position).mUser;
        if(!User.isValid(me))
            return;

        // Marks the row as busy; follow or unfollow flips it back when the request ends or is
        // skipped for login.
        adapter.toggleSelection(position);
        // The user's current relation picks the action, so each tap toggles between follow and
        // unfollow.
        if(me.isFollowing()){
            unfollow(position);
        } else {
            follow(position);
        }
    }

    /**
     * Open an user profile page
     */
    public void openUserProfile(int position){
        // Viewing a profile needs a logged-in user.
        if(AccountManager.getInstance().loginIfNeeded("schedule")){
            return;
        }

        if(items == null ||
                items.size() <= position){
            return;
        }
        PreNoticeItem item = items.get(position);
        if(item == null ||
                item.mUser == null ||
                StringUtils.isEmpty(item.mUser.uid)){
            return;
        }

        BaseActivity activity = mView.getBaseActivity();
        if(activity == null) return;

        if(AccountManager.getInstance().loginIfNeeded("schedule"))
            return;

        // Opens the profile fragment for this item's user through the hosting activity.
        activity.startFromRoot(BaseProfileFragment.newInstanceForUser(item.mUser));
    }

    /**
     * Open a live room of a user
     */
    public void openLiveRoom(int position){
        // Unlike the other row actions, opening a live room needs no login, only a showId and a
        // roomId.
        if(items == null ||
                items.size() <= position){
            return;
        }
        PreNoticeItem item = items.get(position);
        if(item == null ||
                item.mUser == null ||
                StringUtils.isEmpty(item.mUser.showId) ||
                StringUtils.isEmpty(item.mUser.roomId)){
            return;
        }
        BaseLiveActivity.start(mContext, item.mUser.showId, item.mUser.roomId, false, "prenotice_list");
    }

    /**
     * Handles the notice button of an item
     */
    public void cancelNotice(int position){
        // The notice button needs login, a valid position, a uid and a live activity before the
        // uid goes to PreNoticeHelper.
        if(AccountManager.getInstance().loginIfNeeded("schedule")){
            return;
        }

        if(items == null ||
                items.size() <= position){
            return;
        }

        PreNoticeItem item = items.get(position);
        if(item == null ||
                item.mUser == null ||
                StringUtils.isEmpty(item.mUser.uid)){
            return;
        }

        BaseActivity activity = mView.getBaseActivity();
        if(activity == null) return;

        PreNoticeHelper.openProfile(item.mUser.uid);
    }

    /**
     * @param isRefresh true for refresh and false for load more
     * @param pullDirection 0 to load items before the first one, otherwise after the last one
     */
    protected void loadData(final boolean isRefresh, final int pullDirection){
        // Type 100 uses the recommend endpoint; any other type uses the follow endpoint.
        String url = listType == 100 ?
                "/api/calendar/list/recommend/":
                "/api/calendar/list/follow/";

        // Times are in seconds, the same unit this code offsets by one from an item's mStartTime.
        long startTime = System.currentTimeMillis()/1000;
        if((!isRefresh || pullDirection == 0) && items != null &&
                items.size() > 0){
            // Loading older items (pull to refresh) anchors on the first item, and newer ones
            // (load more) on the last, so the boundary item is not fetched again. For example, a
            // last item at 1000 asks for items from 1001. A full refresh of newer items (login,
            // retry) starts from now.
            PreNoticeItem ref = items.get(pullDirection == 0 ? 0 : items.size() - 1);
            if(ref != null){
                startTime = pullDirection == 0 ? ref.mStartTime - 1 : ref.mStartTime + 1;
            }
        }
        DokiApi.getPreNoticeList(url, pullDirection, startTime, new ApiCallback<PreNoticeList>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(PreNoticeList preNoticeList) {
                if(preNoticeList == null ||
                        mView == null ||
                        !mView.isPageValid()){
                    return;
                }

                if(preNoticeList.mPreNoticeItemList != null){
                    // The fetched page is merged into items in place; isRefresh is passed on to
                    // the helper.
                    PreNoticeHelper.mergeNotices(items, preNoticeList.mPreNoticeItemList, isRefresh);
                }

                // A refresh rebuilds every row from the merged items, while load more appends rows
                // for only the new page, which keeps rows aligned with items.
                if(isRefresh){
                    adapter.refreshList(ItemListFactory
                            .toPreNoticeListItems(items, listType, itemClickListener));
                } else {
                    if(preNoticeList.mPreNoticeItemList != null) {
                        adapter.onLoadMoreComplete(ItemListFactory
                                .toPreNoticeListItems(preNoticeList.mPreNoticeItemList, listType, itemClickListener));
                    }
                }

                // Only a value of exactly 1 re-enables loading more; any other value leaves the
                // adapter as it was.
                if(preNoticeList.mHasMore == 1){
                    adapter.canLoadMore();
                }

                // The choice is made on the merged list, so an empty page after earlier loads
                // still shows the loaded rows.
                if(items.isEmpty()){
                    mView.showEmptyView();
                } else {
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // With nothing on screen the whole page shows the failure state; otherwise only
                // the load-more footer offers a retry.
                if (items.isEmpty()) {
                    mView.showLoadFailView();
                } else {
                    adapter.retryOnLoadMore();
                }
            }

            @Override
            public void onEnd() {
                // Runs after the request ends, so the pull-to-refresh indicator stops after both
                // success and failure.
                mView.stopRefresh();
            }
        });

    }

    public void refresh(){
        // A manual refresh first needs a logged-in user; otherwise it does the same full reload as
        // onLoginEvent.
        if(AccountManager.getInstance().loginIfNeeded("schedule")){
            return;
        }

        mView.showLoadingView();
        loadData(true, 1);
    }
}
