/*
 * Presenter for the own-profile page; its user always comes from the account manager, and getUser
 * re-reads it on every call. loadData joins the default, loop and message event buses, and
 * onDestroy leaves all three. Login and user info events reset user and userId, push the account's
 * user to the view and reload the top fans. onViewCreated sets share visibility from the client
 * config and shows the guide hint while its shared-preferences flag is unset or true.
 */
package net.fenberen.android.dokidoki.userprofile.profile.self;

import android.os.Bundle;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.userprofile.UserEvent;
import net.fenberen.android.dokidoki.userprofile.profile.BaseProfilePresenter;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileSelfPresenter extends BaseProfilePresenter<ProfileSelfView> {

    @Override
    protected void refreshHeader() {
        super.refreshHeader();
        // After the base header refresh, the user is pushed to the view only when both the user
        // and the view exist.
        if (user != null && mView != null) {
            mView.setUser(user);
        }
    }

    @Override
    protected User getUser() {
        // Overwrites the inherited user field as a side effect: the account's current user when
        // logged in, otherwise null.
        if (AccountManager.getInstance().isLogin()) {
            user = AccountManager.getInstance().getCurrentUser();
        } else {
            Logger2.log("MyProfilePresenter getUser==null");
            user = null;
        }
        return user;
    }


    @Override
    protected void loadData() {
        EventManager.registerDefaultEvent(this);
        EventManager.registerLoopEvent(this);
        EventManager.registerMessageEvent(this);
    }

    @Override
    protected void refreshView() {
        Logger2.log("MyProfilePresenter updatePrivateItem");
        // getUser() runs first, so the user field is fresh when setUser2 reads it.
        EventManager.postDefaultEvent(new UserEvent(getUser(), 0));
        mView.setUser2(user);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
        EventManager.unregisterLoopEvent(this);
        EventManager.unregisterMessageEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        if (mView == null) return;
        if (!event.isValid()) {
            return;
        }
        user = event.user;
        userId = user.uid;
        // The view receives the account's current user, not the event's user; refreshHeader then
        // passes the event's user through setUser again.
        mView.setUser(AccountManager.getInstance().getCurrentUser());
        refreshHeader();
        loadTopFans();
    }

    /**
     * 更新用户信息，监听头像更新、昵称变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdateEvent(UserInfoEvent event) {
        if (mView == null) return;
        if (!event.isValid()) {
            return;
        }
        // getUser() re-reads the account, so only updates for the signed-in user pass. When logged
        // out, the comparison is against null, which the equals contract makes false.
        if (!event.user.equals(getUser())) {
            return;
        }
        user = event.user;
        userId = user.uid;
        mView.setUser(AccountManager.getInstance().getCurrentUser());
        updateItem();
        loadTopFans();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        int showShare = ClientConfigManager.getInstance().getConfig().is_profile_share_enabled;
        mView.setShareVisible(showShare);
        //引导界面显示
        if (SharedPrefs.getInstance(SharedPrefs.redPointKey).getBoolean(SharedPrefs.showMyProfileGuideKey, true)) {
            mView.showGuide();
            SharedPrefs.getInstance(SharedPrefs.redPointKey).putBoolean(SharedPrefs.showMyProfileGuideKey, false);
            SharedPrefs.getInstance(SharedPrefs.redPointKey).putBoolean(SharedPrefs.showMySelfRedPointKey, false);
        }
    }
}
