package net.fenberen.android.dokidoki.userprofile.optimize.myself;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileUserInfoItem;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of the "me" tab: the signed-in user's card, whose areas open the user's pages.
 */
public class MySelfPresenter extends DokiBasePresenter<MySelfView> {

    /**
     * Null when no one is signed in, and then refreshUser never fetches.
     */
    public String uid;
    private User user;
    private BaseRecyclerAdapter adapter;
    private ProfileUserInfoItem userInfoItem;

    public User getUser() {
        return user;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The cached account user may be null; the card is still built and shown with it.
        user = AccountManager.getInstance().getCurrentUser();
        uid = user != null ? user.uid : null;
        List<BaseItem> items = new ArrayList<>();
        // One listener serves every area of the card; clicks are told apart by view id.
        userInfoItem = new ProfileUserInfoItem(user, clickListener);
        items.add(userInfoItem);
        // The adapter must exist before refreshUser, whose success refreshes it.
        adapter = mView.setupAdapter(items);
        mView.showUser(user);
        // The cached user shows at once and is replaced when the fetch returns.
        refreshUser();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Fetched again each time the tab shows, so changes made elsewhere appear.
        refreshUser();
    }

    private void refreshUser() {
        if (uid == null) {
            return;
        }
        UserBadgeUtils.fetchUsers(uid, "", 104, new ApiCallback<User>() {
            @Override
            public void onSuccess(User u) {
                // An invalid response keeps the user already shown.
                if (!User.isValid(u)) {
                    return;
                }
                user = u;
                userInfoItem.setUser(u);
                adapter.notifyDataSetChanged();
                mView.showUser(u);
            }

            @Override
            public boolean allowResponse() {
                // A response that arrives after the view is gone is dropped.
                return mView != null;
            }
        });
    }

    private final View.OnClickListener clickListener = view -> {
        // Clicks do nothing until a valid user is known.
        if (mView == null || !User.isValid(user)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.avatar_area) {
            mView.openMyProfile();
        } else if (id == R.id.profile_area) {
            mView.openProfileEdit();
        } else if (id == R.id.fans_area || id == R.id.follower_area) {
            mView.openFollowers();
        } else if (id == R.id.follow_area) {
            mView.openFollowing();
        } else if (id == R.id.interactive_area) {
            mView.openJoinedFamily();
        } else if (id == R.id.share_btn) {
            mView.openDynamic();
        } else if (id == R.id.tab_one) {
            mView.openLevel(0);
        } else if (id == R.id.interactive_count_text) {
            mView.openLevel(1);
        } else if (id == R.id.tab_three) {
            mView.openLevel(2);
        }
    };
}
