package net.fenberen.android.dokidoki.family.main;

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
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.FamilyFriendShipRecommendBean;
import net.fenberen.android.dokidoki.bean.FamilyInviteSearchBean;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.network.http.error.StatusError;

/**
 * Invites users into the logged-in user's family. The page opens on the recommended users; a
 * search replaces them with paged results for the keyword, and clearing the box (retry) goes back
 * to the recommendations.
 */
public class FamilyInvitePresenter extends DokiBasePresenter<FamilyInviteView> {

    /**
     * Keyword of the last search. It is null while the recommendations are shown.
     */
    private String keyword;
    /**
     * Next page to request. It counts from 0 and goes up after each successful search page.
     */
    private int pageIndex;
    private boolean hasMore = true;
    private BaseRecyclerAdapter adapter;
    private final List<User> users = new ArrayList<>();

    /**
     * Invite buttons and result rows carry their User as the tag. Only users outside any family
     * (familyType 0) can be invited.
     */
    private final View.OnClickListener itemClickListener = v -> {
        if (mView == null || !(v.getTag() instanceof User)) {
            return;
        }
        User user = (User) v.getTag();
        if (v.getId() == R.id.f_family_invite_user_btn) {
            // Tapping invite on a user already in a family (familyType not 0) does nothing.
            if (user.familyType != 0) {
                return;
            }
            mView.hideSoftInput();
            // Only an ImageButton gets its icon switched to "invited" on success.
            invite(user, v instanceof ImageButton ? (ImageButton) v : null);
        } else if (v.getId() == R.id.layout_search_user_item) {
            mView.openProfile(user);
        }
    };

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loadRecommend();
    }

    public void onSearch() {
        search(true);
    }

    public void onLoadMore() {
        search(false);
    }

    /**
     * With text in the box the search runs again; an empty box brings back the recommendations.
     */
    public void onRetry() {
        if (mView == null) {
            return;
        }
        if (TextUtils.isEmpty(mView.getKeyword())) {
            keyword = null;
            loadRecommend();
        } else {
            search(true);
        }
    }

    private void loadRecommend() {
        if (mView == null) {
            return;
        }
        mView.showLoading();
        // getCurrentUser() is used directly, so a logged-in user is required.
        DokiApi.getFamilyMembershipRecommends(AccountManager.getInstance().getCurrentUser().uid,
                new ApiCallback<FamilyFriendShipRecommendBean>() {
                    @Override
                    public void onSuccess(FamilyFriendShipRecommendBean data) {
                        if (mView == null) {
                            return;
                        }
                        if (data == null || data.list == null || data.list.isEmpty()) {
                            mView.showEmpty();
                            return;
                        }
                        // Resets paging; hasMore and the users list are left as they are.
                        pageIndex = 0;
                        adapter = mView.createAdapter(ItemListFactory.toFamilyRecommendItems(data.list, itemClickListener));
                        // Recommendations come in one page.
                        adapter.disableLoadMore();
                        mView.showLoadSuccess();
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (mView != null) {
                            mView.showLoadFail();
                        }
                    }
                });
    }

    /**
     * A refresh, or a keyword that differs from the last one, starts again at page 0 and replaces
     * the list; otherwise the next page is appended.
     */
    private void search(boolean refresh) {
        if (mView == null) {
            return;
        }
        String current = mView.getKeyword();
        // An empty box shows the empty state without a request and keeps the last keyword.
        if (TextUtils.isEmpty(current)) {
            mView.showEmpty();
            return;
        }
        // Example: after a search for "ab", a load-more with "abc" in the box starts again at page
        // 0 for "abc".
        if (refresh || !current.equals(keyword)) {
            keyword = current;
            pageIndex = 0;
            hasMore = true;
            refresh = true;
            mView.showLoading();
        }
        // Nothing more to load, so the load-more state is closed with no items.
        if (!refresh && !hasMore) {
            if (adapter != null) {
                adapter.onLoadMoreComplete(null);
            }
            return;
        }
        // refresh may have been changed above, so the callback gets a final copy.
        final boolean isRefresh = refresh;
        DokiApi.searchFamily(keyword, AccountManager.getInstance().getCurrentUser().uid, pageIndex,
                new ApiCallback<FamilyInviteSearchBean>() {
                    @Override
                    public void onSuccess(FamilyInviteSearchBean data) {
                        if (mView == null) {
                            return;
                        }
                        List<User> page = data == null || data.users == null ? new ArrayList<User>() : data.users;
                        // A refresh, or a load-more with no adapter yet, rebuilds the list and
                        // drops earlier pages.
                        if (isRefresh || adapter == null) {
                            users.clear();
                            users.addAll(page);
                            adapter = mView.createAdapter(ItemListFactory.toFamilyInviteUserItems(users, itemClickListener));
                        } else {
                            users.addAll(page);
                            adapter.onLoadMoreComplete(ItemListFactory.toFamilyInviteUserItems(page, itemClickListener));
                        }
                        // Only hasMore == 1 counts as more; a null response ends paging.
                        hasMore = data != null && data.hasMore == 1;
                        if (hasMore) {
                            adapter.canLoadMore();
                        }
                        // Advances even on an empty page. For example, after page 0 the next
                        // request asks for page 1.
                        pageIndex++;
                        if (users.isEmpty()) {
                            mView.showEmpty();
                        } else {
                            mView.showLoadSuccess();
                        }
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // pageIndex is unchanged, so the next load-more asks for the same page
                        // again.
                        ToastHelper.show(R.string.Network_NoSignalError);
                        if (mView != null) {
                            mView.showLoadFail();
                        }
                    }
                });
    }

    private void invite(User user, final ImageButton button) {
        // The invite goes from the current user's family to user.uid; the third argument is always
        // null.
        DokiApi.appointFamily(AccountManager.getInstance().getCurrentUser().uid, user.uid, null, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (button != null) {
                    button.setImageResource(R.drawable.icon_family_invited);
                }
                ToastHelper.show(R.string.Family_InvitationSent);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                // A server message is shown as is; anything else gets the generic network text.
                if (e instanceof StatusError && !TextUtils.isEmpty(e.getMessage())) {
                    ToastHelper.show(e.getMessage());
                } else {
                    ToastHelper.show(R.string.Network_NoSignalError);
                }
            }
        });
    }
}
