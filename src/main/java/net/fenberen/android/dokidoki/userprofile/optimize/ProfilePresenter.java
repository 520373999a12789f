package net.fenberen.android.dokidoki.userprofile.optimize;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.event.ProfileTabEvent;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base presenter of the profile screens (own and other user): the user comes from the "USER"
 * argument or is fetched by "USER_ID"; the header, the two pages and the top fans are filled from
 * it.
 */
public abstract class ProfilePresenter<V extends ProfileView> extends DokiBasePresenter<V> {

    protected User user;
    protected String userId;
    /** Shown inside a video detail page rather than as a page of its own. */
    protected boolean embedded;
    private boolean pagerReady;

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        // With a null bundle, user and userId stay null and embedded stays false, so loadUserInfo
        // returns early.
        if (bundle == null) {
            return;
        }
        // A USER parcelable wins; USER_ID is read only when it is absent.
        user = bundle.getParcelable("USER");
        userId = user != null ? user.uid : bundle.getString("USER_ID");
        embedded = bundle.getBoolean("in_video_detail", false);
    }

    public User getUser() {
        return user;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // A user from the arguments is shown at once and then refreshed from the server.
        if (User.isValid(user)) {
            showUser(user);
        }
        loadUserInfo();
    }

    /**
     * Fetches the full user (counts, relation, block state) and shows it.
     */
    protected void loadUserInfo() {
        // With no id there is no fetch, and therefore no top fans.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserBadgeUtils.fetchUsers(userId, "", 104, new ApiCallback<User>() {
            @Override
            public void onSuccess(User u) {
                // An invalid answer is ignored and the user already shown stays.
                if (mView == null || !User.isValid(u)) {
                    return;
                }
                // user is set before loadTopFans, which reads user.uid. onUserLoaded runs after
                // the header has been updated.
                user = u;
                showUser(u);
                onUserLoaded(u);
                loadTopFans();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    private void showUser(User u) {
        mView.showHeaderUser(u);
        mView.updateHeaderUser(u);
        // The pager is built once, for the first user shown, whether from the arguments or from
        // the server; later users only refresh the header.
        if (!pagerReady) {
            pagerReady = true;
            mView.initPager(u);
        }
    }

    /**
     * A header tab was tapped (posted by ProfileHeaderItem): tab type 2 (information) shows page 1,
     * type 1 (timeline) page 0. Heard while a subclass has registered on the default bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileTabChangeEvent(ProfileTabEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }
        // Any tab type other than 2 selects page 0, not only type 1.
        mView.setCurrentPage(event.tabType == 2 ? 1 : 0);
    }

    /**
     * Called after each successful user fetch, once the header shows the user.
     */
    protected void onUserLoaded(User u) {
    }

    /**
     * The first 3 contributors of the user.
     */
    protected void loadTopFans() {
        if (!User.isValid(user)) {
            return;
        }
        // Offset 0, at most 3 users.
        DokiApi.getUserContributions(user.uid, 0, 3, new ApiCallback<Contribution>() {
            @Override
            public void onSuccess(Contribution result) {
                // A null result leaves the fans already shown; a null users list is shown as
                // empty.
                if (mView == null || result == null) {
                    return;
                }
                mView.setTopFans(result.users != null ? result.users : new ArrayList<>());
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
