/*
 * Presenter for the profile menu: it keeps the shown user and the list items built for that user,
 * and drives ProfileMenuView. onViewCreated registers it on the default event bus, then loadUser
 * reads the account's current user, loads the blurred avatar and builds the items. A login event
 * rebuilds the whole list. A user info event for the same user only pushes the new user into the
 * existing info item and the header. Each rebuild, and onDestroy, first unregisters the old items'
 * events.
 */
package net.fenberen.android.dokidoki.userprofile.profile.menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.UserPrivateInfoItem;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileUserInfoItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的-个人资料菜单
 */
public class ProfileMenuPresenter extends AppPresenter<ProfileMenuView> {

    /**
     * Null until the first setupItems call; replaced on each rebuild after the old items are
     * released.
     */
    private List<BaseItem> items;
    private User user;

    /**
     * Handed to the user info item; each listed view id maps to one view method, and ids not
     * listed do nothing. The three level tabs pass 0, 1 and 2, and the level text passes -1.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.invite_layout:
                mView.openFollowHint();
                // The guide dot is looked up among the clicked view's siblings and hidden once the
                // hint page opens; if it is missing, that step is skipped.
                View hintView = ((ViewGroup) v.getParent()).findViewById(R.id.new_guide);
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                break;
            case R.id.follow_layout:
                mView.openUserList();
                break;
            case R.id.family_layout:
                mView.openFamilyProfile();
                break;
            case R.id.tab_one:
                mView.openPrivacySettings(0);
                break;
            case R.id.interactive_count_text:
                mView.openPrivacySettings(1);
                break;
            case R.id.tab_three:
                mView.openPrivacySettings(2);
                break;
            case R.id.profile_area:           //跳转到资料编辑页面
                mView.openGuide();
                break;
            case R.id.user_info_layout:
                mView.openInfoPage();
                break;
            case R.id.level_text:     //等级说明页面
                mView.openPrivacySettings(-1);
                break;
            case R.id.avatar_area:           //跳转到资料编辑页面
                mView.openGuide();
                break;
            // Both areas fall through to the same follow list page.
            case R.id.fans_area:
            case R.id.follower_area:
                mView.openWallet();
                break;
            case R.id.follow_area:
                mView.openBag();
                break;
            case R.id.settings_layout:  // 设置
                mView.openSettings();
                break;
            case R.id.interactive_area:  // 家族
                mView.openFamily();
                break;
        }
    };

    private void setupItems() {
        // Old items are unregistered before the list is replaced, so they stop receiving events.
        releaseItems();
        items = new ArrayList<>();
        // With no user, only the private info item is added, so the list has one entry instead of
        // two.
        if (user != null) {

            ProfileUserInfoItem userInfoItem = new ProfileUserInfoItem(user, clickListener);
            items.add(userInfoItem);
        }

        // getUser() returns the same field, so this item receives null when no user is set.
        UserPrivateInfoItem privateInfoItem = new UserPrivateInfoItem(getUser());
        items.add(privateInfoItem);

        // The list reaches the view before the header name and avatar are updated.
        mView.showItems(items);
        mView.updateUserInfo(user);
    }


    private void releaseItems() {
        if (items != null) {
            for (BaseItem item : items) {
                // Only these two item types hold event registrations; other items are skipped.
                if (item instanceof ProfileUserInfoItem) {
                    ((ProfileUserInfoItem) item).unregisterEvents();
                } else if (item instanceof UserPrivateInfoItem) {
                    ((UserPrivateInfoItem) item).unregisterEvents();
                }
            }
        }
    }

    private void loadUser() {
        // The signed-in user is read once here; later changes arrive only through the login and
        // user info events.
        user = AccountManager.getInstance().getCurrentUser();
        mView.loadAvatar(user);
        setupItems();
    }


    private void refreshItems() {
        // Returns early before the first setupItems call, or when no user or view is set. The list
        // is not rebuilt: only the info item's user changes, and the private info item keeps its
        // old user.
        if (getUser() == null || mView == null || items == null) return;

        for (BaseItem item : items) {
            if (item instanceof ProfileUserInfoItem) {
                ((ProfileUserInfoItem) item).setUser(getUser());
            }
        }

        mView.updateUserInfo(user);
    }

    /**
     * 获取当前个人资料页面的用户，如果是自己看自己就为当前登录账号
     */
    public User getUser() {
        return user;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the items' registrations, then leaves the bus that onViewCreated joined.
        releaseItems();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        // Events that arrive after the view is detached are dropped.
        if (mView == null) return;
        if (!event.isValid()) {
            return;
        }
        // A valid login replaces the user and rebuilds every item, unlike onUserUpdateEvent, which
        // only refreshes them.
        user = event.user;
        setupItems();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registers before loading the user, so any login or user update posted from then on
        // reaches this presenter.
        EventManager.registerDefaultEvent(this);
        loadUser();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logger.onEvent("profile_self", "enter");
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
        // Events for any other user are ignored, and User.equals decides the match. With no user
        // set, the comparison is against null, which the equals contract makes false.
        if (!event.user.equals(getUser())) {
            return;
        }
        user = event.user;
        refreshItems();
    }

}
