package net.fenberen.android.dokidoki.page.child.follow;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.FollowItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * Base of the user lists of a user (the "USER" argument): followers, followings, recommended
 * users. Subclasses fetch a page; rows can be followed or unfollowed, and a live user's room
 * entered. users mirrors the adapter rows.
 */
public abstract class FollowPresenter<V extends FollowView> extends DokiBasePresenter<V> {

    protected User user;
    protected final List<User> users = new ArrayList<>();
    protected BaseRecyclerAdapter adapter;
    protected int pageIndex;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.createAdapter(ItemListFactory.toFollowItems(users, true));
        reload();
    }

    public void reload() {
        mView.showLoading();
        loadData(true);
    }

    /**
     * Loads the first page (refresh) or the next one.
     */
    public abstract void loadData(boolean refresh);

    /**
     * Shows a page fetched by a subclass.
     */
    protected void onPageLoaded(boolean refresh, List<User> page, boolean hasMore) {
        if (refresh) {
            users.clear();
            pageIndex = 0;
        }
        if (page != null) {
            users.addAll(page);
        }
        if (refresh) {
            adapter.refreshList(ItemListFactory.toFollowItems(users, true));
        } else {
            adapter.onLoadMoreComplete(ItemListFactory.toFollowItems(page, true));
        }
        pageIndex++;
        if (hasMore) {
            adapter.canLoadMore();
        }
        if (users.isEmpty()) {
            mView.showEmpty();
        } else {
            mView.showLoadSuccess();
        }
    }

    protected void onPageFailed() {
        if (users.isEmpty()) {
            mView.showLoadFail();
        } else {
            adapter.retryOnLoadMore();
        }
    }

    public void onItemClick(int position) {
        if (position >= 0 && position < users.size()) {
            mView.openProfile(users.get(position));
        }
    }

    /**
     * Relations 1 (following) and 3 (mutual) unfollow, any other follows. A row waits for its
     * request before taking another tap.
     */
    public void onFollowClick(final int position) {
        if (position < 0 || position >= users.size() || adapter.isSelected(position)) {
            return;
        }
        adapter.toggleSelection(position);
        final User target = users.get(position);
        final boolean follow = !(target.relation == User.RELATION_FOLLOW_TARGET || target.relation == User.RELATION_FOLLOW_BOTH);
        ApiCallback<Object> callback = new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object result) {
                target.relation = follow ? 1 : -1;
                adapter.updateItem(position, new FollowItem(target, true), null);
                EventManager.postDefaultEvent(new PreNoticeEvent(target.uid, follow));
            }

            @Override
            public void onEnd() {
                adapter.toggleSelection(position);
            }
        };
        String showId = LiveManager.getInstance().getShowId();
        String roomId = LiveManager.getInstance().getRoomId();
        if (follow) {
            DokiApi.followUsers(new String[]{target.uid}, showId, roomId, "follow_list", callback);
        } else {
            DokiApi.unfollowUser(target.uid, showId, roomId, "follow_list", callback);
        }
    }

    public void onLiveClick(int position) {
        if (position < 0 || position >= users.size()) {
            return;
        }
        User target = users.get(position);
        if (target != null && target.show != null) {
            if (target.show.user == null) {
                target.show.user = target;
            }
            BaseLiveActivity.startLive(mContext, target.show, false, false);
        }
    }
}
