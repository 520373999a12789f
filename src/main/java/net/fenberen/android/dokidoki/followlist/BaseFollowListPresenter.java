/*
 * Holds the state behind a follow list: the profile user whose list is shown, the loaded users,
 * the next page number and the adapter that mirrors them. It reads the user from the USER extra
 * and builds an empty adapter once the view exists. After the enter animation it either closes the
 * screen or starts the first load, which subclasses implement in loadData. Row events come back
 * here by position. Follow and unfollow requests use the adapter's selection as a per-row busy
 * flag, and on success they replace the row and post a PreNoticeEvent.
 */
package net.fenberen.android.dokidoki.followlist;

import android.os.Bundle;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.FollowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

public abstract class BaseFollowListPresenter<V extends FollowListView> extends AppPresenter<V> {

    /**
     * Next page index to request; FollowListPresenter resets it to 0 on reload and advances it
     * after each successful page.
     */
    protected int page;
    /**
     * Loaded users in the order their items were added, so a row position indexes directly into
     * this list.
     */
    protected ArrayList<User> users;
    protected BaseRecyclerAdapter adapter;
    /**
     * The profile owner read from the extras; without it the screen closes instead of loading.
     */
    protected User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        page = 0;
        users = new ArrayList<>();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        if (user == null) {
            mView.finish();
        } else {
            loadData(true);
        }
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        // Uses the same USER key that FollowListFragment.newInstance writes; if the entry is
        // missing, user stays null.
        user = extras.getParcelable("USER");
    }

    @Override
    protected void onViewCreated(Bundle viewState) {
        super.onViewCreated(viewState);

        // Starts from the empty users list created in onCreate; MULTI mode lets several rows be
        // selected, meaning several follow requests can be pending at once.
        adapter = mView.setupList(toItems(users, false));
        adapter.setMode(SelectableAdapter.Mode.MULTI);
        mView.showLoadingView();
    }

    /**
     * Load data from network
     *
     * @param reload - Whether or not this request should start again from
     *               the first page.
     */
    protected abstract void loadData(final boolean reload);

    protected ArrayList<BaseItem> toItems(List<User> users, boolean mutualOnly) {
        return ItemListFactory.toFollowItems(users, mutualOnly);
    }

    /**
     * Builds one row item; used to replace a single row after follow or unfollow.
     */
    protected BaseItem createItem(User user, boolean mutualOnly) {
        return new FollowItem(user, mutualOnly);
    }

    public void reload() {
        mView.showLoadingView();
        loadData(true);
    }

    private void followUser(final int position) {
        final User target = this.users.get(position);
        // Sends the current show and room ids from LiveManager with the source tag follow_list.
        DokiApi.followUser(target.uid, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "follow_list",
                new ApiCallback<Object>() {

                    @Override
                    public boolean allowResponse() {
                        // Responses that arrive after the view is released are dropped.
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Updates the user in place, swaps in a fresh row item and posts the new
                        // follow state for that uid.
                        target.relation = User.RELATION_FOLLOW_TARGET;
                        users.set(position, target);
                        adapter.updateItem(position, createItem(target, true), null);
                        EventManager.postDefaultEvent(new PreNoticeEvent(target.uid, true));
                    }

                    @Override
                    public void onEnd() {
                        // Clears the selection set in onFollowClick, so the row's button accepts
                        // taps again.
                        adapter.toggleSelection(position);
                    }
                });
    }

    private void unfollowUser(final int position) {
        final User target = this.users.get(position);
        DokiApi.unfollowUser(target.uid, LiveManager.getInstance().getShowId(), LiveManager.getInstance().getRoomId(), "follow_list",
                new ApiCallback<Object>() {

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Same flow as following, but resets the relation and posts false.
                        target.relation = User.RELATION_FOLLOW_UNKNOW;
                        users.set(position, target);
                        adapter.updateItem(position, createItem(target, true), null);
                        EventManager.postDefaultEvent(new PreNoticeEvent(target.uid, false));
                    }

                    @Override
                    public void onEnd() {
                        adapter.toggleSelection(position);
                    }
                });
    }

    public void onUserClick(int position) {
        mView.openProfile(users.get(position));
    }

    /**
     * Selection acts as a busy flag: a selected row has a request pending, so a repeated tap
     * returns early until onEnd toggles the row back.
     */
    public void onFollowClick(int position) {
        // Don't respond when user is clicking too fast
        if (adapter.isSelected(position)) {
            return;
        }
        adapter.toggleSelection(position);

        if (users != null && position >= 0 && position < users.size()) {
            // Unfollow
            int relation = users.get(position).relation;
            // Relation values 1 and 3 take the unfollow path; any other value follows.
            if (relation == 1 ||
                    relation == 3) {
                unfollowUser(position);

            } else {
                // Follow
                followUser(position);
            }
        }
    }

    public void onLiveClick(int position) {
        if (users != null && position >= 0 && position < users.size()) {
            User user = users.get(position);
            // Rows without a show are ignored; a show that has no user gets this row's user
            // attached before the live screen opens with it.
            if (user != null && user.show != null) {
                if (user.show.user == null) {
                    user.show.user = user;
                }
                BaseLiveActivity.startLive(mContext, user.show, false, false);
            }
        }
    }
}
