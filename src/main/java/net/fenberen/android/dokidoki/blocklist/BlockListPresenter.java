/*
 * Loads, pages and edits the block list for the user handed over in the "USER" argument. onExtras
 * stores that user and onCreate resets paging and the cached users. onViewCreated has the view
 * build an initially empty adapter and show loading, and onEnterAnimationEnd either finishes when
 * no user arrived or fetches the first page. The users list mirrors the adapter rows in order, so
 * row positions from the view index it directly, and allowResponse drops every API callback once
 * the view is gone.
 */
package net.fenberen.android.dokidoki.blocklist;

import android.os.Bundle;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.BlockList;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;

public class BlockListPresenter extends AppPresenter<BlockListView> {

    protected BaseRecyclerAdapter adapter;
    protected User user;

    /**
     * Next page to request; reset to 0 on refresh and incremented after each successful load.
     */
    protected int pageIndex;
    /**
     * All users loaded so far, in row order.
     */
    protected ArrayList<User> users;

    public void onBackClick() {
        mView.finish();
    }

    public void onRetry(){
        mView.showLoadingView();
        loadBlockList(true);
    }

    @Override protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = 0;
        users = new ArrayList<>();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.createAdapter(ItemListFactory.toBlockItems(users));
        adapter.setMode(SelectableAdapter.Mode.MULTI);
        mView.showLoadingView();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        if (user == null) {
            mView.finish();
            return;
        }
        loadBlockList(true);
    }

    public void loadBlockList(final boolean refresh) {
        if (user == null) {
            return;
        }
        // Example: after two successful pages pageIndex is 2; a refresh requests page 0 again and
        // leaves pageIndex at 1 on success.
        if(refresh){
            pageIndex = 0;
        }
        DokiApi.getBlockList(user.uid, pageIndex, new ApiCallback<BlockList>() {
            @Override
            public void onSuccess(BlockList blockList) {
                if (refresh) {
                    // The list is cleared only once the refresh succeeds, so a failed refresh
                    // keeps the old rows.
                    users.clear();
                }
                // A missing users array counts as an empty page, so the calls below never see
                // null.
                if (blockList.users == null) {
                    blockList.users = new ArrayList<>();
                }
                users.addAll(blockList.users);
                if(refresh){
                    adapter.refreshList(ItemListFactory.toBlockItems(blockList.users));
                }else{
                    adapter.onLoadMoreComplete(ItemListFactory.toBlockItems(blockList.users));
                }
                pageIndex ++;
                // Only a has_more value of 1 calls canLoadMore; any other value skips it.
                if (blockList.has_more == 1) {
                    adapter.canLoadMore();
                }
                // Empty versus loaded is decided on the whole cached list, not just this page.
                if(users.isEmpty()){
                    mView.showEmptyView();
                }else{
                    mView.showLoadSuccessView();
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                // With nothing loaded the failure view is shown; otherwise the rows stay and the
                // adapter is told to retry its load-more.
                if(users.isEmpty()){
                    mView.showLoadFailView();
                }else{
                    adapter.retryOnLoadMore();
                }
            }
        });
    }

    public void unblockUser(final int position) {
        // Rejects any position outside the cached list, which means every position when the list
        // is empty.
        if(users == null || users.size() == 0 || position < 0 || position >= users.size()){
            return;
        }
        // This local shadows the field user, so the account whose list is shown stays unchanged.
        final User user = users.get(position);
        if(!User.isValid(user)){
            return;
        }
        DokiApi.unblockUser(user.uid, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastHelper.show(ResUtils.getString(R.string.profile_you_unblock_success));
                // Removes the unblocked user itself, so rows that moved meanwhile are unaffected.
                users.remove(user);
                // The whole adapter is rebuilt from the remaining users rather than one row being
                // removed.
                adapter.refreshList(ItemListFactory.toBlockItems(users));
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.msg_server_error));
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void onItemClick(int position) {
        // position must be a valid index into users.
        mView.openUserProfile(users.get(position));
    }
}
