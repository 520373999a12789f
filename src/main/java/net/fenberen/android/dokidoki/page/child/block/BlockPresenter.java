package net.fenberen.android.dokidoki.page.child.block;

import android.os.Bundle;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.BlockList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Presenter of the block list of a user (the "USER" argument), page by page; a row can be
 * unblocked. users mirrors the adapter rows.
 */
public class BlockPresenter extends DokiBasePresenter<BlockView> {

    private BaseRecyclerAdapter adapter;
    private User user;
    private int pageIndex;
    private final ArrayList<User> users = new ArrayList<>();

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.setupAdapter(ItemListFactory.toBlockItems(users));
        mView.showLoading();
        loadMore(true);
    }

    public void onBackClick() {
        mView.finish();
    }

    public void onRetry() {
        mView.showLoading();
        loadMore(true);
    }

    /**
     * refresh starts again from page 0; otherwise the next page is appended.
     */
    public void loadMore(final boolean refresh) {
        if (!User.isValid(user)) {
            mView.showEmptyState();
            return;
        }
        if (refresh) {
            pageIndex = 0;
        }
        DokiApi.getBlockList(user.uid, pageIndex, new ApiCallback<BlockList>() {
            @Override
            public void onSuccess(BlockList blockList) {
                java.util.List<User> page = blockList != null && blockList.users != null ? blockList.users : new ArrayList<>();
                if (refresh) {
                    users.clear();
                    users.addAll(page);
                    adapter.refreshList(ItemListFactory.toBlockItems(users));
                } else {
                    users.addAll(page);
                    adapter.onLoadMoreComplete(ItemListFactory.toBlockItems(page));
                }
                pageIndex++;
                if (blockList != null && blockList.has_more == 1) {
                    adapter.canLoadMore();
                }
                if (users.isEmpty()) {
                    mView.showEmptyState();
                } else {
                    mView.showLoadSuccess();
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (users.isEmpty()) {
                    mView.showLoadFailed();
                } else {
                    adapter.retryOnLoadMore();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public void onItemClick(int position) {
        if (position >= 0 && position < users.size()) {
            mView.openProfile(users.get(position));
        }
    }

    /**
     * Unblocks the user of a row and removes the row.
     */
    public void onBlockCancel(final int position) {
        if (position < 0 || position >= users.size() || !User.isValid(users.get(position))) {
            return;
        }
        final User blocked = users.get(position);
        DokiApi.unblockUser(blocked.uid, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastHelper.show(ResUtils.getString(R.string.profile_you_unblock_success));
                users.remove(blocked);
                adapter.refreshList(ItemListFactory.toBlockItems(users));
                if (users.isEmpty()) {
                    mView.showEmptyState();
                }
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.msg_server_error));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
