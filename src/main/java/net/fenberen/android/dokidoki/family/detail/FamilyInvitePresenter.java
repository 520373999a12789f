/*
 * Drives the family invite screen. On view creation it requests recommended users for the current
 * account and shows them, and a typed keyword starts a paged search through DokiApi.searchFamily.
 * The recommend and search lists share the adapter, pageIndex and hasMore, and the adapter is
 * replaced each time the view shows a new list. Tapping an invite button sends appointFamily with
 * an InviteCallback bound to that button.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.FamilyFriendShipRecommendBean;
import net.fenberen.android.dokidoki.bean.FamilyInviteSearchBean;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public class FamilyInvitePresenter extends AppPresenter<FamilyInviteView> {
    // 搜索的keyword
    private String keyword = null;

    /**
     * Page to request next. It is incremented after each successful search page and reset to 0 by
     * a new search, by recommendations and by refresh.
     */
    private int pageIndex = 0;

    private BaseRecyclerAdapter adapter;

    private List<User> users;

    /**
     * Set from the last search response. A load-more is answered locally instead of hitting the
     * network once it is false.
     */
    private boolean hasMore = true;

    private FamilyFriendShipRecommendBean recommendBean;

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        // The success view is shown right away while the recommend request is still running.
        loadInitialData();
        mView.showLoadSuccessView();
    }

    private void loadUsers(boolean isRefresh) {
        if (mView == null) {
            return;
        }

        // A blank keyword shows the empty view instead of searching.
        if (TextUtils.isEmpty(mView.getKeyword())) {
            mView.showEmptyView();
            return;
        }

        // A changed keyword is treated as a fresh search, e.g. typing a new term and then
        // scrolling still restarts at page 0.
        if (isRefresh || !mView.getKeyword().equals(keyword)) {
            keyword = mView.getKeyword();
            pageIndex = 0;
            isRefresh = true;
        }

        // Only show the loading view for a fresh search
        if (isRefresh) {
            mView.showLoadingView();
        }

        if (!isRefresh && !hasMore) {
            adapter.onLoadMoreComplete(null);
            adapter.onLoadMoreComplete(null);
            return;
        }

        final boolean refresh = isRefresh;
        // The search uses the current account's uid. The callback captures refresh because
        // isRefresh was reassigned above.
        DokiApi.searchFamily(keyword, AccountManager.getInstance().getCurrentUser().uid, pageIndex, new ApiCallback<FamilyInviteSearchBean>() {
            @Override
            public void onSuccess(FamilyInviteSearchBean data) {
                if (mView == null) {
                    return;
                }

                if (data != null) {

                    if (users == null) {
                        users = new ArrayList<>();
                    }

                    // A fresh search replaces users with this page and asks the view for a new
                    // adapter, while a later page is appended through onLoadMoreComplete.
                    if (refresh) {
                        users = data.users;
                        adapter = mView.showItems(ItemListFactory.toFamilyInviteUserItems(users, itemClickListener));
                    } else {
                        users.addAll(data.users);
                        adapter.onLoadMoreComplete(ItemListFactory.toFamilyInviteUserItems(data.users, itemClickListener));
                    }

                    hasMore = data.hasMore == 1;

                    if (data.hasMore == 1) {
                        adapter.canLoadMore();
                    }
                    pageIndex++;

                    // After a fresh search the empty view appears only if the first page has no
                    // users.
                    if (users.isEmpty()) {
                        mView.showEmptyView();
                    } else {
                        mView.showLoadSuccessView();
                    }

                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                ToastUtils.show(R.string.Network_NoSignalError);
                // Failures show a toast and the failure view. Successful responses with null data
                // change nothing.
                mView.showLoadFailView();
            }
        });
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int clickId = v.getId();
            // Invites only users whose familyType is 0, and only when the button's tag is a User.
            // The keyboard is hidden before the request is sent.
            if (clickId == R.id.f_family_invite_user_btn) {
                if (v.getTag() == null || !(v.getTag() instanceof User)) {
                    return;
                }
                User user = (User) v.getTag();
                ImageButton button = (ImageButton) v;
                if (user.familyType != 0) {
                    return;
                }
                mView.hideSoftInput();

                DokiApi.appointFamily(AccountManager.getInstance().getCurrentUser().uid, user.uid, null, new InviteCallback(FamilyInvitePresenter.this, button));

            } else if (clickId == R.id.layout_search_user_item) {
                if (v.getTag() == null) {
                    return;
                }
                if (!(v.getTag() instanceof User)) return;
                User user = (User) v.getTag();
                mView.showUserDetail(user);
            }
        }
    };

    private void loadInitialData() {
        requestRecommend();
    }

    private void requestRecommend() {
        String uid = AccountManager.getInstance().getCurrentUser().uid;
        DokiApi.getFamilyMembershipRecommends(uid,
                new ApiCallback<FamilyFriendShipRecommendBean>() {
                    @Override
                    public void onSuccess(FamilyFriendShipRecommendBean data) {
                        if (mView == null) {
                            return;
                        }

                        // A missing list leaves the screen as it was without changing any state.
                        if (data == null || data.list == null) {

                            return;
                        }
                        recommendBean = data;

                        showRecommendList();

                        // After recommendations load, the pager is reset and load-more is disabled
                        // on the adapter that showRecommendList just created.
                        pageIndex = 0;
                        adapter.disableLoadMore();
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtils.show(R.string.Network_NoSignalError);
                        mView.showEmptyView();
                    }
                });
    }

    private void showRecommendList() {
        if (recommendBean == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        adapter = mView.showItems(ItemListFactory.toFamilyRecommendItems(recommendBean.list, itemClickListener));
        mView.showLoadSuccessView();
    }

    public void loadMore() {
        loadUsers(false);
    }

    /**
     * Restores the cached recommend list without a new request, resets the page and scrolls to the
     * top. It does nothing if no recommendations have loaded yet.
     */
    public void refresh() {
        if (recommendBean == null) {
            return;
        }
        pageIndex = 0;
        mView.showLoadSuccessView();
        adapter = mView.showItems(ItemListFactory.toFamilyRecommendItems(recommendBean.list, itemClickListener));
        mView.scrollToTop();
    }

    public void search() {
        loadUsers(true);
    }
}
