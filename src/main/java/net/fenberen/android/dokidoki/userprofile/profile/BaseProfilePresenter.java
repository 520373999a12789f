/*
 * Shared presenter for profile screens: it reads the user or user id from the fragment arguments,
 * reacts to tab and top-fan refresh events, and pushes header, user info and top fans to a
 * ProfileView. Once the view exists and getUser is non-null, it waits 500 ms, refreshes the header
 * and calls the subclass's loadData.
 */
package net.fenberen.android.dokidoki.userprofile.profile;

import android.os.Bundle;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.event.ProfileRefreshEvent;
import net.fenberen.android.dokidoki.userprofile.event.ProfileTabEvent;
import net.fenberen.android.lib_core.Framework;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import logging.log.Logger2;

public abstract class BaseProfilePresenter<V extends ProfileView> extends AppPresenter<V> {

    protected User user;
    protected String userId;
    /**
     * Holds a ProfileTabEvent tab type, not a pager position; the starting value 1 means the grid
     * page.
     */
    protected int tabIndex = 1;

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        if (bundle != null) {
            user = bundle.getParcelable("USER");
            if (user != null) {
                userId = user.uid;
            } else {
                userId = bundle.getString("USER_ID");
            }
        }
    }

    protected abstract User getUser();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileTabChangeEvent(ProfileTabEvent event) {
        if (!event.isValid()) {
            return;
        }
        tabIndex = event.tabType;
        switchTab();
    }

    protected abstract void refreshView();

    /**
     * Tab type 2 selects page 1 and type 1 page 0; other values leave the pager where it is.
     */
    private void switchTab() {
        switch (tabIndex) {
            case 2:
                mView.setCurrentTab(1);
                break;
            case 1:
                mView.setCurrentTab(0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestTopFanEvent(ProfileRefreshEvent event) {
        if (mView == null || !event.isValid()) {
            return;
        }
        loadTopFans();
    }

    protected void loadTopFans() {
        // Asks for getUser's contributions with arguments 0 and 3 and hands the users to
        // showTopFans, turning a null list into an empty one; allowResponse drops the reply once
        // the view is gone.
        DokiApi.getUserContributions(getUser().uid, 0, 3, new ApiCallback<Contribution>() {
            @Override
            public void onSuccess(Contribution result) {
                if (mView == null) {
                    return;
                }
                //确保不会报错
                if (result.users == null) {
                    result.users = new ArrayList<Contribution.ContributionUser>();
                }
                mView.showTopFans(result.users);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (getUser() == null) {
            return;
        }
        // refreshHeader rechecks mView because the view can be detached during the 500 ms wait.
        Framework.getMainHandler().postDelayed(() -> {
            refreshHeader();
            loadData();
        }, 500);
    }

    protected abstract void loadData();

    protected void refreshHeader() {
        if (mView == null) {
            return;
        }
        if (user != null)
            mView.refreshHeader(user);
    }

    /**
     * Does nothing without a user or a view; otherwise redraws user info, then lets the subclass
     * refresh.
     */
    protected void updateItem() {
        if (getUser() == null || mView == null) {
            return;
        }
        Logger2.log("ProfilePresenter updateItem");
        mView.refreshUserInfo(getUser());
        refreshView();
    }
}
